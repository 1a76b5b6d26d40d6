/*
 * Holds one tracker record that kotlinx.serialization converts to and from JSON, including its
 * nested tab and suggestion records.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing any of these keys still decodes, and snake_case
 * names such as created_at match their JSON keys without renaming.
 */
@Serializable
data class TrackerDto(
    val name: String = "",
    val title: String = "",
    val source: String = "user",
    val enabled: Boolean = true,
    val scope: String = "",
    val hook: String = "",
    val every: String = "",
    val say: String = "",
    val actions: List<String> = emptyList(),
    val created_at: String? = null,
    val tabs: List<TrackerTabDto> = emptyList(),
    val n_tabs_total: Int = 0,
    val last_fired: String? = null,
    val next_timer: String? = null,
    val suggestion: TrackerSuggestionDto? = null,
)
