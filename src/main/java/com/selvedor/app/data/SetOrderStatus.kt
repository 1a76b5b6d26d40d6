/*
 * Posts a new status for one order, wrapped in OrderStatusRequest, and decodes the updated order
 * the server returns.
 */
package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/** Set an order's status; the response carries the updated order. */
suspend fun ApiClient.setOrderStatus(id: String, status: String): OrderDto = withContext(Dispatchers.IO) {
    // URL-encoding keeps ids with reserved characters inside a single path segment.
    val path = "$base/api/orders/${URLEncoder.encode(id, "UTF-8")}/status"
    val body = json.encodeToString(OrderStatusRequest(status))
    val raw = postJson(path, body)
    json.decodeFromString<OrderDto>(raw)
}
