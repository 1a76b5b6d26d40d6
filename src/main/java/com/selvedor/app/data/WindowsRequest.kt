/*
 * Serializable request body that pairs a list of call windows with a phone string.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class WindowsRequest(
    val windows: List<CallWindow>,
    val phone: String = "",
)
