/*
 * Serializable toggle reply; absent keys decode to false or empty through the defaults.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class VoiceToggleResponse(
    val ok: Boolean = false,
    val phone_number: String = "",
    val elevenlabs_autoreply_enabled: Boolean = false,
    val el_configured: Boolean = false,
)
