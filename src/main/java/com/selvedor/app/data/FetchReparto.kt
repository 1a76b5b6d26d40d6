package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * GET /api/reparto?day=<ISO> → paradas del día.
 *
 * El parseo es TOLERANTE a cada fila: una parada rara se salta suelta y
 * el resto sigue en pie.
 */
suspend fun ApiClient.reparto(dayIso: String): List<RepartoStopDto> = withContext(Dispatchers.IO) {
    // dayIso is encoded as given. No date format is checked here.
    val url = "${ApiClient.base}/api/reparto?day=" + URLEncoder.encode(dayIso, "UTF-8")
    val body = ApiClient.getBody(url)
    // A missing "stops" key returns an empty list. A body that isn't a JSON object still throws.
    val raw = ApiClient.json.parseToJsonElement(body)
        .jsonObject["stops"]?.jsonArray ?: return@withContext emptyList()
    raw.mapNotNull { el ->
        runCatching { ApiClient.json.decodeFromJsonElement<RepartoStopDto>(el) }.getOrNull()
    }
}
