package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** GET /api/reparto/day. Con [dayIso] en blanco la petición va sin fecha. */
suspend fun ApiClient.repartoDay(dayIso: String): RepartoDayDto = withContext(Dispatchers.IO) {
    // Only a blank value is treated as absent.
    val url = ApiClient.base + "/api/reparto/day" +
        if (dayIso.isBlank()) "" else "?day=" + URLEncoder.encode(dayIso, "UTF-8")
    ApiClient.json.decodeFromString(RepartoDayDto.serializer(), ApiClient.repartoGet(url))
}
