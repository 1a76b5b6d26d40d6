/*
 * Fetches and strictly decodes one agent's metrics.
 */
package com.selvedor.app.data

import java.net.URLEncoder

/** `GET /api/agent/{agentId}/metrics` -> [AgentMetricsDto]. */
suspend fun agentMetrics(agent: String): AgentMetricsDto {
    // Encoding keeps a '/' in the agent id inside one path segment.
    val body = ApiClient.getBody("${ApiClient.base}/api/agent/${URLEncoder.encode(agent, "UTF-8")}/metrics")
    return ApiClient.json.decodeFromString<AgentMetricsDto>(body)
}
