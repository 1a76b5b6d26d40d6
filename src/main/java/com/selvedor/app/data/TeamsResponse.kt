/*
 * Deserialized teams payload; any absent field decodes to an empty string or empty list.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class TeamsResponse(
    val operator: String = "",
    val active: String = "",
    val teams: List<TeamDto> = emptyList(),
)
