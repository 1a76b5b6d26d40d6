package com.selvedor.app.ui.importflow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Respuesta compacta con el perfil y las semanas de historial. */
@Serializable
data class IntakeProfileDto(
    val ok: Boolean = false,
    val perfil: MintedProfileDto = MintedProfileDto(),
    @SerialName("historial_semanas") val historyWeeks: Int = 0,
)
