/*
 * Holds one decoded stock level; defaults let JSON with missing keys still decode, and low_at
 * stays null when absent.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class StockLevelDto(
    val sku_id: String = "",
    val name: String = "",
    val qty: Double = 0.0,
    val unit: String = "",
    val low_at: Double? = null,
    val captured_at: String = ""
)
