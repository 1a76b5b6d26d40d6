/*
 * Serializable response; absent fields decode as ok false and an empty auto_windows list.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class WindowsResponse(
    val ok: Boolean = false,
    val auto_windows: List<CallWindow> = emptyList(),
)
