/*
 * Links orders on the server by sending their ids as a JSON array under order_ids and decoding the
 * reply into RepartoLinkDto, on the IO dispatcher.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.buildJsonObject

/** `POST /api/reparto/link` — vincula los pedidos indicados. */
suspend fun ApiClient.repartoLink(orderIds: List<String>): RepartoLinkDto = withContext(Dispatchers.IO) {
    val body = buildJsonObject {
        // Each id becomes a JSON string, with order and duplicates kept, and an empty list is sent
        // as [].
        put("order_ids", json.encodeToJsonElement(ListSerializer(String.serializer()), orderIds))
    }.toString()
    json.decodeFromString(
        RepartoLinkDto.serializer(),
        repartoPost("${ApiClient.base}/api/reparto/link", body),
    )
}
