package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * A customer's profile. Every field has a default, so missing keys decode as empty values.
 */
@Serializable
data class CustomerProfileDto(
    val display_name: String? = null,
    val phone_numbers: List<String> = emptyList(),
    val autopilot: Boolean = false,
    val stats: ProfileStatsDto = ProfileStatsDto(),
    val cadence_days: Double? = null,
    val streak_weeks: Int = 0,
    val typical_days: List<Int> = emptyList(),
    val typical_basket: List<BasketLineDto> = emptyList(),
    val top_products: List<TopProductDto> = emptyList(),
    val facts: List<ProfileFactDto> = emptyList(),
    val usual_personalisations: List<PersonalisationDto> = emptyList(),
    val narrative: String? = null,
    val shared_media_refs: List<String> = emptyList(),
    val location: CallLocationDto = CallLocationDto(),
)
