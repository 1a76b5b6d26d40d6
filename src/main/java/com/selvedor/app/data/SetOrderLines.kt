/*
 * Replaces an order's lines by posting them wrapped in OrderLinesRequest, then decodes the updated
 * order from the reply.
 */
package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/** Replace an order's lines; the response carries the updated order. */
suspend fun ApiClient.setOrderLines(id: String, lines: List<OrderLineDto>): OrderDto = withContext(Dispatchers.IO) {
    // The id is URL-encoded so slashes or spaces cannot break the path.
    val path = "$base/api/orders/${URLEncoder.encode(id, "UTF-8")}/lines"
    val body = json.encodeToString(OrderLinesRequest(lines))
    val raw = postJson(path, body)
    json.decodeFromString<OrderDto>(raw)
}
