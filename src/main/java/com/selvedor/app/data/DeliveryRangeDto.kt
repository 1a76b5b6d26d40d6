/*
 * Holds one delivery range setting, with an optional distance in kilometres and an optional depot
 * position.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx decoding accepts input that leaves any of them out.
 */
@Serializable
data class DeliveryRangeDto(
    val range_kind: String = "radius",
    val range_km: Double? = null,
    val depot_lat: Double? = null,
    val depot_lon: Double? = null,
    val depot_label: String = "",
    val set: Boolean = false,
)
