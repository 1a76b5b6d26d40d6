package com.selvedor.app.data

import kotlinx.serialization.Serializable

// ─── CallOrder line ────────────────────────────────────────────────────────
//
// One line of a call order. `attention` defaults to "clean".

@Serializable
data class CallOrderLineDto(
    val sku_id: String? = null,
    val name: String = "",
    val qty: Double? = null,
    val unit: String = "",
    val price: Double? = null,
    val attention: String = "clean",
    val keep_in_mind: String = ""
)
