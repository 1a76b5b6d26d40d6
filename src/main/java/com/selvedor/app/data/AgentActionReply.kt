/*
 * Serializable reply with a success flag, title and value; missing fields decode as false or
 * empty.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AgentActionReply(
    val ok: Boolean = false,
    val title: String = "",
    val value: String = "",
)
