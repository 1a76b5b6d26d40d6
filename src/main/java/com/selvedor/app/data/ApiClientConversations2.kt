/*
 * Lists conversations by decoding the GET body as a ConversationsResponse wrapper and returning
 * only its conversations list.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Conversations : GET /api/conversations. */
suspend fun ApiClient.conversations(): List<ConversationDto> {
    return withContext(Dispatchers.IO) {
        val body = getBody("$base/api/conversations")
        json.decodeFromString<ConversationsResponse>(body).conversations
    }
}
