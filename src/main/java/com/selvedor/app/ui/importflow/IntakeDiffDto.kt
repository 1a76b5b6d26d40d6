/*
 * Holds a serializable diff result: three lists of DiffRowDto, a count for iguales and a list of
 * renames.
 */
package com.selvedor.app.ui.importflow

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode as false, zero or empty lists.
 */
@Serializable
data class IntakeDiffDto(
    val ok: Boolean = false,
    val nuevos: List<DiffRowDto> = emptyList(),
    val cambian: List<DiffRowDto> = emptyList(),
    val iguales: Int = 0,
    val salen: List<DiffRowDto> = emptyList(),
    val renames: List<RenameDto> = emptyList(),
)
