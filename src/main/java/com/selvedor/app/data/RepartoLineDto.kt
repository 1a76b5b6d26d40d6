package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** One line of goods for a stop; a missing qty stays null. */
@Serializable
data class RepartoLineDto(
    val name: String = "",
    val qty: Double? = null,
    val unit: String = "",
)
