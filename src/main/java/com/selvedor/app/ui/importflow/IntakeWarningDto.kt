/*
 * Describes one serializable warning; each field has a default, so missing keys still decode.
 */
package com.selvedor.app.ui.importflow

import kotlinx.serialization.Serializable

@Serializable
data class IntakeWarningDto(
    val code: String = "",
    val detail: String = "",
    val n: Int? = null,
    val of: Int? = null,
    val sample: List<String> = emptyList(),
)
