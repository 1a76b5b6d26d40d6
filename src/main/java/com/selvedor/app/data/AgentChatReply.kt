/*
 * Serializable chat reply whose text and chips default to empty, so an empty object still decodes.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AgentChatReply(val reply: String = "", val chips: List<AgentChip> = emptyList())
