/*
 * Serializable weekday card with an order count and typical basket lines; every field defaults
 * when absent from the input.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class DayCardDto(
    val weekday: Int = 0,
    val order_count: Int = 0,
    val typical_order: List<BasketLineDto> = emptyList(),
)
