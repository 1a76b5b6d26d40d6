/*
 * Serializable location record whose coordinates may be null; text fields default to empty, so
 * absent keys still decode.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CallLocationDto(
    val lat: Double? = null,
    val lng: Double? = null,
    val business: String = "",
    val address: String = "",
    val source: String = "",
    val node_name: String? = null,
    val notes_matched: List<String> = emptyList(),
)
