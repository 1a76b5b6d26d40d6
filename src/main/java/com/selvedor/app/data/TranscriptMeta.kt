package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Espejo de `meta` dentro de la transcripción de un video.
 */
@Serializable
data class TranscriptMeta(
    val utterances: List<Utterance> = emptyList(),
    val raw: String? = null,
    val num_speakers: Int? = null,
    val src: String? = null,
    val entities: List<TranscriptEntity> = emptyList(),
    val duration_sec: Double? = null,
)
