/*
 * Holds one stop's record, including nested RepartoLineDto and AvisoDto lists, as an immutable
 * value that kotlinx.serialization can encode and decode.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input may omit any key: text fields fall back to empty, state
 * falls back to "pendiente", and lat, lon, position, delivered_at and value_cents stay null.
 */
@Serializable
data class RepartoStopDto(
    val id: String = "",
    val order_id: String = "",
    val customer_name: String = "",
    val phone_number: String = "",
    val address: String = "",
    val window_from: String = "",
    val window_to: String = "",
    val window_text: String = "",
    val window_source: String = "",
    val window_scope: String = "",
    val lat: Double? = null,
    val lon: Double? = null,
    val note: String = "",
    val stop_id: Long = 0,
    val position: Int? = null,
    val state: String = "pendiente",
    val failed_reason: String = "",
    val failed_label: String = "",
    val delivered_at: String? = null,
    val proof_url: String = "",
    val business: String = "",
    val window_label: String = "",
    val lines: List<RepartoLineDto> = emptyList(),
    val value_cents: Long? = null,
    val value_label: String = "",
    val unfitted: Boolean = false,
    val avisos: List<AvisoDto> = emptyList(),
)
