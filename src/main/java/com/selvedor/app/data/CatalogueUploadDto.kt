package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Backend response to a catalogue upload.
 */
@Serializable
data class CatalogueUploadDto(
    val ok: Boolean = false,
    val count: Int = 0,
    val legit: Boolean = false,
    val checking: Boolean = false,
    val error: String = "",
    val filename: String = "",
)
