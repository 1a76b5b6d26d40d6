/*
 * Models one recommendation record for kotlinx.serialization decoding.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Only id is required; absent keys take defaults, for example status becomes open.
 */
@Serializable
data class RecommendationDto(
    val id: String,
    val agent_id: String = "",
    val task_key: String = "",
    val kind: String = "",
    val payload: JsonObject = JsonObject(emptyMap()),
    val status: String = "open",
    val created_at: String = "",
)
