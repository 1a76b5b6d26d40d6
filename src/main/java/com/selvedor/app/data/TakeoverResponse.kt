/*
 * Holds a takeover reply; absent fields decode as false and "takeover".
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class TakeoverResponse(val ok: Boolean = false, val operator_state: String = "takeover")
