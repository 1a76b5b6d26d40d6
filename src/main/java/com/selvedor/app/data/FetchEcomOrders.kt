package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

// GET /api/ecom/orders[?status=…]. Entries of the response's orders array that parse into
// OrderDto are kept; the others are skipped. A missing orders key gives an empty list.
suspend fun ApiClient.ecomOrders(status: String?): List<OrderDto> = withContext(Dispatchers.IO) {
    val base = "${ApiClient.base}/api/ecom/orders"
    // A null status omits the query entirely; a given status is encoded, so an empty string still
    // sends "status=".
    val url = if (status != null) "$base?status=${URLEncoder.encode(status, "UTF-8")}" else base
    val body = ApiClient.getBody(url)
    val arr = ApiClient.json.parseToJsonElement(body).jsonObject["orders"]?.jsonArray ?: return@withContext emptyList()
    // A malformed entry is dropped instead of failing the whole list, so the result may be shorter
    // than the array.
    arr.mapNotNull { el -> runCatching { ApiClient.json.decodeFromJsonElement(OrderDto.serializer(), el) }.getOrNull() }
}
