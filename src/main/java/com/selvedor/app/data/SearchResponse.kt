/*
 * Search result holding matching conversations and message hits; either list decodes as empty when
 * its field is missing.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(
    val conversations: List<ConversationDto> = emptyList(),
    val messages: List<SearchHitDto> = emptyList(),
)
