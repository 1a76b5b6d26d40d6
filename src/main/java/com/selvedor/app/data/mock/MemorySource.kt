/*
 * Four origins a MemoryFact can record: VoiceNote, Order, Photo and Manual.
 */
package com.selvedor.app.data.mock

enum class MemorySource { VoiceNote, Order, Photo, Manual }
