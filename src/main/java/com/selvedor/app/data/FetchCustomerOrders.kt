/*
 * Loads a customer's order history by phone off the main thread and decodes the body into
 * CustomerOrdersDto.
 */
package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The customer's own order history: GET /api/customer/<phone>/orders
suspend fun ApiClient.customerOrders(phone: String): CustomerOrdersDto = withContext(Dispatchers.IO) {
    val body = ApiClient.getBody("${ApiClient.base}/api/customer/${URLEncoder.encode(phone, "UTF-8")}/orders")
    // Nothing is caught here, so a body that does not match CustomerOrdersDto makes
    // decodeFromString throw to the caller.
    ApiClient.json.decodeFromString(CustomerOrdersDto.serializer(), body)
}
