package com.selvedor.app.data

import kotlinx.serialization.encodeToString

/** `POST /api/agent/chat` — one turn of a specialist chat; the given messages are sent with each call. */
suspend fun agentChat(agent: String, messages: List<AgentChatMsg>): AgentChatReply {
    // The whole history goes in every request, so the payload grows with each turn.
    val raw = ApiClient.postJson(
        "${ApiClient.base}/api/agent/chat",
        ApiClient.json.encodeToString(AgentChatRequest(agent, messages)),
    )
    // A body that does not match AgentChatReply throws here.
    return ApiClient.json.decodeFromString<AgentChatReply>(raw)
}
