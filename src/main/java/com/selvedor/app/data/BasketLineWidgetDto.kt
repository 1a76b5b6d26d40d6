package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** Línea materializada para el widget. */
@Serializable
data class BasketLineWidgetDto(
    val item: String = "",
    val qty: Double = 0.0,
    val unit: String = "",
    val price: Double? = null,
    val custom: Boolean = false,
)
