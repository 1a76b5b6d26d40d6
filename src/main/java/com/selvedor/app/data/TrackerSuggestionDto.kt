/*
 * Holds one tracker suggestion for kotlinx serialization; every field has a default, so missing
 * keys still decode.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class TrackerSuggestionDto(
    val text: String = "",
    val at: String? = null,
    val resolution: String? = null,
    val action_id: Long? = null,
    val reason: String = "",
    val actions: List<String> = emptyList(),
)
