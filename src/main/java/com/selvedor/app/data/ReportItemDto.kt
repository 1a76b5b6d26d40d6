/*
 * Serializable report entry; defaults let decoding succeed when any field is absent.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ReportItemDto(
    val id: Long = 0,
    val ts: String = "",
    val kind: String = "",
    val detail: String = "",
    val scope: String? = null,
    val via: String = "",
)
