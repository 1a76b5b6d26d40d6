/*
 * Fetches the e-commerce catalogue and decodes each entry of its "skus" array separately, so a
 * malformed SKU is dropped instead of failing the whole list.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/** Catalogue : GET /api/ecom/catalogue. Les SKU illisibles sont ignorés. */
suspend fun ApiClient.catalogue(): List<SkuDto> {
    return withContext(Dispatchers.IO) {
        val root = json.parseToJsonElement(getBody("$base/api/ecom/catalogue")).jsonObject
        // A missing "skus" key gives an empty list, but a value that isn't an array still throws.
        val elems = root["skus"]?.jsonArray ?: return@withContext emptyList()
        elems.mapNotNull { runCatching { json.decodeFromJsonElement<SkuDto>(it) }.getOrNull() }
    }
}
