/*
 * Serializable pairing of two rename sides and a score, each defaulted.
 */
package com.selvedor.app.ui.importflow

import kotlinx.serialization.Serializable

@Serializable
data class RenameDto(
    val from: RenameSideDto = RenameSideDto(),
    val to: RenameSideDto = RenameSideDto(),
    val score: Double = 0.0,
)
