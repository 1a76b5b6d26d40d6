package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** INVENTAIRE : applique les comptages lus à la capture. Retourne le nb de lignes écrites
 *  ("written"), 0 si la réponse est illisible. */
suspend fun ApiClient.applyStockCapture(captureId: Long, read: List<StockReadLineDto>): Int {
    return withContext(Dispatchers.IO) {
        val body = buildJsonObject {
            // The list is encoded as a JSON array under "read", so the body is a single object.
            put("read", ApiClient.json.encodeToJsonElement(ListSerializer(StockReadLineDto.serializer()), read))
        }.toString()
        val raw = postJson("$base/api/stock/capture/$captureId/apply", body)
        runCatching {
            // "written" is read as text and parsed through Double, so both 3 and 3.0 give 3. A
            // missing key, bad JSON or a non-numeric value returns 0.
            ApiClient.json.parseToJsonElement(raw).jsonObject["written"]?.jsonPrimitive?.content
                ?.toDoubleOrNull()?.toInt()
        }.getOrNull() ?: 0
    }
}
