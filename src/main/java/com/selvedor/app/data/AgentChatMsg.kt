/*
 * Serializable chat message pairing a role with its content; both fields must be present when
 * decoding.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AgentChatMsg(val role: String, val content: String)
