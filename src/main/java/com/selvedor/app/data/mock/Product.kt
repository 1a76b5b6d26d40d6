package com.selvedor.app.data.mock

/** Un producto del catálogo del negocio. [aliases] guarda otros nombres con los que
 *  se conoce el producto. */
data class Product(
    val id: String,
    val name: String,
    val unit: Unit,
    val pricePerUnit: Double,
    val aliases: List<String> = emptyList(),
)
