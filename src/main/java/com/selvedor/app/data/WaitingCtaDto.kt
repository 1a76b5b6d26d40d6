/*
 * Serializable label and action pair; a missing action key decodes as "none".
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class WaitingCtaDto(
    val label: String = "",
    val action: String = "none",
)
