package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** L'agent construit lui-même le widget d'un bloc : POST /api/agent/build-widget {agent,spec}
 *  → html du widget. */
suspend fun ApiClient.buildWidget(agent: String, spec: String): String {
    return withContext(Dispatchers.IO) {
        val raw = postJson("$base/api/agent/build-widget",
            json.encodeToString(BuildWidgetRequest.serializer(), BuildWidgetRequest(agent, spec)))
        // Only the html field is returned. A reply that fails to decode throws rather than
        // yielding empty html.
        json.decodeFromString<BuildWidgetReply>(raw).html
    }
}
