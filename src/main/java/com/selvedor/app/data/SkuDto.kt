package com.selvedor.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One catalogue item. Only id is required; a missing price stays null.
 */
@Serializable
data class SkuDto(
    val id: String,
    val sku: String = "",
    val code: String = "",
    val name: String = "",
    val family: String = "",
    val base_unit: String = "",
    val price: Double? = null,
    @SerialName("europe_cents") val europeCents: Long = 0,
    val currency: String = "EUR",
)
