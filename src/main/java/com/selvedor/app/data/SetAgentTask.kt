package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

/**
 * Update a single agent task's toggle (`enabled == true`/`false`) or its
 * cadence slug. A `null` argument is left out of the request body.
 */
suspend fun ApiClient.setAgentTask(taskKey: String, enabled: Boolean?, cadence: String?, agent: String) = withContext(Dispatchers.IO) {
    val body = buildString {
        append("{\"task_key\":").append(json.encodeToString(taskKey))
        // Leaving a null flag out, rather than sending JSON null, keeps that setting unchanged in
        // the request.
        if (enabled != null) append(",\"enabled\":").append(enabled)
        if (cadence != null) append(",\"cadence\":").append(json.encodeToString(cadence))
        append("}")
    }
    // The agent name is URL-encoded so slashes or spaces cannot alter the path.
    postJson("$base/api/agent/${URLEncoder.encode(agent, "UTF-8")}/tasks", body)
    Unit
}
