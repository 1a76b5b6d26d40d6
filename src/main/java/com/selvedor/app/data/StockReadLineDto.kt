package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** Línea de una lectura de stock. */
@Serializable
data class StockReadLineDto(
    val sku_id: String = "",
    val name: String = "",
    val qty: Double = 0.0,
    val unit: String = "",
)
