package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString

/**
 * GET /api/orders?status=... → lista de pedidos.
 * [status] null = la petición va sin parámetro status.
 */
suspend fun ApiClient.orders(status: String?): List<OrderDto> = withContext(Dispatchers.IO) {
    val url = buildString {
        append(ApiClient.base).append("/api/orders")
        // A null status leaves out the query string entirely. The value is URL-encoded so '&' or
        // spaces can't split the parameter.
        if (status != null) append("?status=").append(URLEncoder.encode(status, "UTF-8"))
    }
    val body = ApiClient.getBody(url)
    ApiClient.json.decodeFromString<OrdersResponse>(body).orders
}
