/*
 * Fetches the stock levels body and reads its top-level levels array; a missing key yields an
 * empty list rather than an error.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/** Lee `/api/stock/levels`. Los elementos que no se pueden decodificar se omiten. */
suspend fun ApiClient.stockLevels(): List<StockLevelDto> = withContext(Dispatchers.IO) {
    val text = getBody("$base/api/stock/levels")
    val arr = json.parseToJsonElement(text).jsonObject["levels"]?.jsonArray ?: return@withContext emptyList()
    // Each element decodes on its own, so one malformed entry does not lose the rest.
    arr.mapNotNull { runCatching { json.decodeFromJsonElement(StockLevelDto.serializer(), it) }.getOrNull() }
}
