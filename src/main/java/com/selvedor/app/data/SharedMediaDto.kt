package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Missing id or type decode as empty strings, and a missing at decodes as null.
 */
@Serializable
data class SharedMediaDto(
    val id: String = "",
    val type: String = "",
    val at: String? = null,
)
