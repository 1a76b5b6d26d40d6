/*
 * Body that switches voice on or off for one phone.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class VoiceToggleRequest(val enabled: Boolean, val phone: String)
