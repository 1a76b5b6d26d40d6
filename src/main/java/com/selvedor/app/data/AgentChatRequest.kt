/*
 * Serializable request pairing an agent name, "orders" unless given, with its message list.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AgentChatRequest(
    val agent: String = "orders",
    val messages: List<AgentChatMsg>
)
