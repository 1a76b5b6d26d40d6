package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** One diarized, timestamped utterance. */
@Serializable
data class Utterance(
    val speaker: Int = 0,
    val text: String = "",
    val start: Double? = null,
    val end: Double? = null,
)
