package com.selvedor.app.ui.importflow

import kotlinx.serialization.Serializable

/**
 * One row read from the catalogue. `n` is the row's number in the intake, the key that
 * [CatalogueIntake.edit] sends; `edited` names the fields changed by hand. Absent price stays null.
 */
@Serializable
data class IntakeRowDto(
    val n: Int = 0,
    val code: String = "",
    val name: String = "",
    val family: String = "",
    val unit: String = "",
    val price: Double? = null,
    val edited: List<String> = emptyList(),
)
