/*
 * Four IngestItem kinds: VoiceNote, Photo, Email and Edi.
 */
package com.selvedor.app.data.mock

enum class IngestKind { VoiceNote, Photo, Email, Edi }
