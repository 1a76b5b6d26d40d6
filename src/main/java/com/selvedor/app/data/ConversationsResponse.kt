/*
 * Wraps the conversation list; a missing conversations field decodes as an empty list.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ConversationsResponse(
    val conversations: List<ConversationDto> = emptyList(),
)
