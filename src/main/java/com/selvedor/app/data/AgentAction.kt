/*
 * Packs the four arguments, in order, into one AgentActionRequest, posts it and decodes the reply.
 */
package com.selvedor.app.data

import kotlinx.serialization.encodeToString

/** `POST /api/agent/action` — sends an [AgentActionRequest] and decodes the [AgentActionReply]. */
suspend fun agentAction(agent: String, kind: String, detail: String, label: String): AgentActionReply {
    val raw = ApiClient.postJson(
        "${ApiClient.base}/api/agent/action",
        ApiClient.json.encodeToString(AgentActionRequest(agent, kind, detail, label)),
    )
    // A body that does not match AgentActionReply throws here.
    return ApiClient.json.decodeFromString<AgentActionReply>(raw)
}
