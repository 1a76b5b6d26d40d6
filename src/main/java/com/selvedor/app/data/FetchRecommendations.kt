package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * GET /api/agent/<agent>/recommendations?status=...
 * Parseo tolerante: una recomendación que no se puede parsear se salta
 * y el resto de la lista sigue en pie.
 */
suspend fun ApiClient.recommendations(agent: String, status: String): List<RecommendationDto> =
    withContext(Dispatchers.IO) {
        // The agent is encoded before it goes into the path, so '/' or '?' in it can't change the
        // route.
        val safeAgent = URLEncoder.encode(agent, "UTF-8")
        val url = ApiClient.base + "/api/agent/" + safeAgent + "/recommendations?status=" +
            URLEncoder.encode(status, "UTF-8")

        val body = ApiClient.getBody(url)
        // A body without a "recommendations" array gives an empty list, not an error.
        val raw = ApiClient.json.parseToJsonElement(body).jsonObject["recommendations"]?.jsonArray
            ?: return@withContext emptyList()

        raw.mapNotNull { elem ->
            runCatching { ApiClient.json.decodeFromJsonElement<RecommendationDto>(elem) }.getOrNull()
        }
    }
