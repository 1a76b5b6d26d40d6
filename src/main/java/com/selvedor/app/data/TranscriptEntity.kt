package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Entidad marcada en una transcripción, con su categoría y la línea del
 * pedido a la que corresponde.
 */
@Serializable
data class TranscriptEntity(
    val text: String = "",
    val category: String = "producto",
    val order_line_index: Int = 0,
)
