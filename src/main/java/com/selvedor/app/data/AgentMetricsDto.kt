/*
 * Holds one agent's metrics snapshot as a kotlinx.serialization data class.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode to empty strings, empty lists, zero or null,
 * and the snake_case names are the keys.
 */
@Serializable
data class AgentMetricsDto(
    val agent_id: String = "",
    val hero_label: String = "",
    val hero_value: String = "",
    val hero_pct: Double? = null,
    val hero_sub: String = "",
    val trend: List<Float> = emptyList(),
    val ops: List<MetricStatDto> = emptyList(),
    val open_recommendations: Int = 0,
)
