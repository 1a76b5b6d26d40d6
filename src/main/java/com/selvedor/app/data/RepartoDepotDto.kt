package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** Where the day's route starts; absent coordinates stay null. */
@Serializable
data class RepartoDepotDto(
    val label: String = "",
    val lat: Double? = null,
    val lon: Double? = null,
)
