/*
 * Serializable order line whose fields all have defaults, so input lacking any key still decodes;
 * price alone can be null.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class OrderLineDto(
    val raw_text: String = "",
    val item: String = "",
    val qty: Double = 0.0,
    val unit: String = "",
    val price: Double? = null,
    val note: String = "",
    val custom: Boolean = false,
    val confidence: String = "medium",
)
