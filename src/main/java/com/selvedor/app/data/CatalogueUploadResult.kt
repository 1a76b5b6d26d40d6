package com.selvedor.app.data

/**
 * Result of a catalogue upload.
 */
data class CatalogueUploadResult(
    val ok: Boolean = false,
    val count: Int = 0,
    val error: String = "",
)
