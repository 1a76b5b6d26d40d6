/*
 * Deserialized top-product entry; only sku_id may be null, other fields default to empty or zero.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class TopProductDto(
    val sku_id: String? = null,
    val name: String = "",
    val share: Double = 0.0,
)
