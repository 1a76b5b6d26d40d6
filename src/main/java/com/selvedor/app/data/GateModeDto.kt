/*
 * Serializable mode setting; missing keys decode as mode "invite" with an empty modes list.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GateModeDto(
    val mode: String = "invite",
    val modes: List<String> = emptyList(),
)
