/*
 * Holds a basket request as a serializable record of contact details, basket lines, note, total,
 * status and payment link.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts absent keys; status starts as "submitted", and
 * total and version stay null.
 */
@Serializable
data class BasketRequestDto(
    val id: String = "",
    val phone_number: String = "",
    val customer_name: String = "",
    val lines: List<BasketLineWidgetDto> = emptyList(),
    val custom_note: String = "",
    val total: Double? = null,
    val status: String = "submitted",
    val pay_link: String = "",
    val version: Int? = null,
    val created_at: String = "",
)
