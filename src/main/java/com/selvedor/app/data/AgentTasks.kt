/*
 * Fetches an agent's tasks, dropping entries that fail to decode.
 */
package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/** `GET /api/agent/{agentId}/tasks` -> the `tasks` array; tolerant, skips entries that fail to decode. */
suspend fun agentTasks(agent: String): List<AgentTaskDto> {
    val root = ApiClient.json.parseToJsonElement(
        ApiClient.getBody("${ApiClient.base}/api/agent/${URLEncoder.encode(agent, "UTF-8")}/tasks"),
    )
    // A missing `tasks` key gives an empty list, not an error.
    val arr = root.jsonObject["tasks"] ?: return emptyList()
    return arr.jsonArray.mapNotNull {
        // E.g. three entries with one malformed: that one becomes null and two tasks return.
        runCatching { ApiClient.json.decodeFromJsonElement<AgentTaskDto>(it) }.getOrNull()
    }
}
