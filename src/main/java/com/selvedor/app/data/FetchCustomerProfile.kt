/*
 * Fetches a customer's profile by phone, optionally asking the server to refresh it, and decodes
 * the body into CustomerProfileDto.
 */
package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// GET /api/customer/<phone>/profile[?refresh=1]. Throws on a network/transport failure.
suspend fun ApiClient.customerProfile(phone: String, refresh: Boolean): CustomerProfileDto = withContext(Dispatchers.IO) {
    // The if-expression is the right operand of +, so with refresh false the URL ends at /profile
    // with no query.
    val url = "${ApiClient.base}/api/customer/${URLEncoder.encode(phone, "UTF-8")}/profile" +
        if (refresh) "?refresh=1" else ""
    ApiClient.json.decodeFromString(CustomerProfileDto.serializer(), ApiClient.getBody(url))
}
