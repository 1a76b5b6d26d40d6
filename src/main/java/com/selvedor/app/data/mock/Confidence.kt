/*
 * Declares three values whose ordinals run High 0, Medium 1, Low 2.
 */
package com.selvedor.app.data.mock

enum class Confidence { High, Medium, Low }
