package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

// GET /api/ecom/products. Entries of the response's products array that parse into SkuDto are
// kept; the others are skipped. A missing products key gives an empty list.
suspend fun ApiClient.ecomProducts(): List<SkuDto> = withContext(Dispatchers.IO) {
    val body = ApiClient.getBody("${ApiClient.base}/api/ecom/products")
    // A body that is not a JSON object, or a non-array products value, still throws.
    val arr = ApiClient.json.parseToJsonElement(body).jsonObject["products"]?.jsonArray ?: return@withContext emptyList()
    // Entries failing SkuDto decoding are skipped, so one bad product never hides the rest.
    arr.mapNotNull { el -> runCatching { ApiClient.json.decodeFromJsonElement(SkuDto.serializer(), el) }.getOrNull() }
}
