/*
 * Serializable holder for a list of messages; a missing messages key decodes as an empty list.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MessagesResponse(
    val messages: List<MessageDto> = emptyList()
)
