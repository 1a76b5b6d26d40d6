/*
 * Serializable voice session reply; any field missing when decoded falls back to an empty string.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class VoiceSessionDto(
    val signed_url: String = "",
    val token: String = "",
    val agent_id: String = "",
    val error: String = "",
)
