/*
 * Serializable per-order record of amount and delivery timing; every field has a default, so
 * absent keys still decode.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CobroItemDto(
    val order_id: String = "",
    val known: Boolean = false,
    val amount_cents: Long? = null,
    val amount_label: String = "",
    val delivered_at: String? = null,
    val days: Int = 0,
    val age_label: String = "",
)
