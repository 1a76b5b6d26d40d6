package com.selvedor.app.data

import kotlinx.serialization.Serializable

// Link de cobro.
@Serializable
data class RepartoLinkDto(
    val pagado: Boolean = false,
    val method: String = "tarjeta",
    val url: String = "",
    val qr: String = "",
    val cents: Long = 0,
    val label: String = "",
    val order_ids: List<String> = emptyList(),
    val session_id: String = "",
    val nota: String = "",
)
