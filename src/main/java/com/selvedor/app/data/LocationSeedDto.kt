/*
 * Holds a serializable seed location: an enable flag, a name, and latitude/longitude.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding skip any absent field.
 */
@Serializable
data class LocationSeedDto(
    val enabled: Boolean = false,
    val name: String = "",
    val lat: Double = 0.0,
    val lng: Double = 0.0,
)
