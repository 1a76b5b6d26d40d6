/*
 * Wraps the recommendations list; a missing key decodes to an empty list.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class RecommendationsResponse(
    val recommendations: List<RecommendationDto> = emptyList(),
)
