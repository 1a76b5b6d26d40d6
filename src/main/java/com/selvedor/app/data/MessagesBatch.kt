package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * One page of a chat's messages; a missing "items" field decodes to an empty list.
 */
@Serializable
data class MessagesBatch(
    val items: List<MessageDto> = emptyList(),
)
