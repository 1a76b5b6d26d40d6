package com.selvedor.app.ui.importflow

import kotlinx.serialization.Serializable

/**
 * One side of a detected rename. `id` identifies the material; `aliases` is a count carried with
 * this side, `0` by default.
 */
@Serializable
data class RenameSideDto(
    val id: String = "",
    val name: String = "",
    val aliases: Int = 0,
)
