/*
 * Serializable settlement data; every field has a default, so decoding fills in absent keys, and
 * pagado defaults to true.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class RepartoSettleDto(
    val pagado: Boolean = true,
    val orders: Int = 0,
    val cents: Long = 0,
    val label: String = "",
    val method: String = "",
    val credit_kind: String = "",
    val aviso_abierto: Boolean = false
)
