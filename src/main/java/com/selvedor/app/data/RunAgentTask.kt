package com.selvedor.app.data

import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString

/**
 * POST /api/agent/{agent}/task/{key}/run — dispara la tarea del agente y devuelve
 * su resultado. Fail-soft: si falla la llamada o el parseo, devuelve un resultado
 * con status "error".
 */
suspend fun runAgentTask(agent: String, taskKey: String): TaskResultDto = withContext(Dispatchers.IO) {
    // Both path segments are form-encoded, so a space becomes "+" rather than "%20", and a slash
    // inside a name cannot split the path.
    val url = "${ApiClient.base}/api/agent/${
        URLEncoder.encode(agent, "UTF-8")
    }/task/${
        URLEncoder.encode(taskKey, "UTF-8")
    }/run"
    // Any failure, HTTP or parse, collapses into TaskResultDto("error"), so callers can tell a
    // real success from a failed run.
    runCatching {
        ApiClient.json.decodeFromString<TaskResultDto>(ApiClient.postJson(url, "{}"))
    }.getOrElse { TaskResultDto("error") }
}
