package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * One row of the review sheet. Every field has a default, so a partial row still decodes.
 */
@Serializable
data class ReviewItemDto(
    val id: Long = 0,
    val why: String = "",
    val detail: String? = null,
    val flag: String = "",
    val resolved: Boolean = false,
    val ts: String = "",
    val scope: String = "",
    val party: String = "",
    val seeded: Boolean = false,
    val order_id: String = "",
)
