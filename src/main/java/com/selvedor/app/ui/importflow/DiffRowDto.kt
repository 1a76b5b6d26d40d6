/*
 * Serializable record for one row of an import diff; every field has a default, so missing keys
 * still decode.
 */
package com.selvedor.app.ui.importflow

import kotlinx.serialization.Serializable

/**
 * Only price can be null; the other fields default to empty strings, zero aliases and an empty
 * changed list.
 */
@Serializable
data class DiffRowDto(
    val id: String = "",
    val code: String = "",
    val name: String = "",
    val family: String = "",
    val base_unit: String = "",
    val price: Double? = null,
    val aliases: Int = 0,
    val changed: List<String> = emptyList(),
)
