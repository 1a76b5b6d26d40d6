package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Defaults are defensive: a partial response still parses.
 */
@Serializable
data class ReviewResponse(
    val items: List<ReviewItemDto> = emptyList()
)
