package com.selvedor.app.ui.conversation

import com.selvedor.app.data.MessageDto

/**
 * Starts with loading true, so the first render shows loading before messages arrive.
 */
data class ConvState(
    val loading: Boolean = true,
    val messages: List<MessageDto> = emptyList(),
    val sending: Boolean = false,
    val error: String? = null,
    // Quick-react emoji per message.
    val reactions: Map<String, String> = emptyMap(),
    // The message being replied to, if any.
    val replyTo: MessageDto? = null,
)
