/*
 * Serializable customer settings; every property has a default, so decoding input that leaves out
 * any field still succeeds.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CustomerSettings(
    val phone_number: String = "",
    val display_name: String = "",
    val elevenlabs_autoreply_enabled: Boolean = false,
    val auto_windows: List<CallWindow> = emptyList()
)
