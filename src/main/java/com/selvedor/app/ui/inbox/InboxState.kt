/*
 * Immutable inbox screen snapshot; it starts loading, with no conversations and no error.
 */
package com.selvedor.app.ui.inbox

import com.selvedor.app.data.ConversationDto

data class InboxState(
    val loading: Boolean = true,
    val conversations: List<ConversationDto> = emptyList(),
    val error: String? = null
)
