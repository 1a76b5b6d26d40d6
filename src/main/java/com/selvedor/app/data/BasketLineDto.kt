/*
 * Serializable basket line whose fields all take defaults when absent from decoded input.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class BasketLineDto(
    val sku_id: String? = null,
    val name: String = "",
    val qty: Double? = null,
    val unit: String = "",
)
