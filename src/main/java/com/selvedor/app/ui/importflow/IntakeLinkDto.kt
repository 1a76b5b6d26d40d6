package com.selvedor.app.ui.importflow

import kotlinx.serialization.Serializable

/** Enlace de entrega con su caducidad, etiqueta y estado de envío. */
@Serializable
data class IntakeLinkDto(
    val ok: Boolean = false,
    val url: String = "",
    val caduca: String = "",
    val etiqueta: String = "",
    val nuevo: Boolean = false,
    val enviado: Boolean = false,
    val correo: String = "",
    val aviso: String = "",
)
