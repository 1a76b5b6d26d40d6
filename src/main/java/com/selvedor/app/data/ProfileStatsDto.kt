/*
 * Holds profile statistics read and written through kotlinx.serialization.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from input decode as zero or null.
 */
@Serializable
data class ProfileStatsDto(
    val lifetime_value: Double = 0.0,
    val order_count: Int = 0,
    val volatility: Double = 0.0,
    val first_seen: String? = null,
)
