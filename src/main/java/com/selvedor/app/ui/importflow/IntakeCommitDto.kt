/*
 * Serializable record of an intake commit's outcome; warning and result are null unless supplied.
 */
package com.selvedor.app.ui.importflow

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any field.
 */
@Serializable
data class IntakeCommitDto(
    val ok: Boolean = false,
    val already: Boolean = false,
    val reason: String = "",
    val warning: IntakeWarningDto? = null,
    val result: SeedResultDto? = null,
)
