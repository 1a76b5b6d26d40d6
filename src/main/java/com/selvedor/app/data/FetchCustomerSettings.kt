/*
 * Reads a customer's settings record by phone on the IO dispatcher and decodes it into
 * CustomerSettings.
 */
package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// GET /api/customer/<phone>
suspend fun ApiClient.customer(phone: String): CustomerSettings = withContext(Dispatchers.IO) {
    // The path stops right after the encoded phone, unlike the dossier, orders and profile calls.
    val body = ApiClient.getBody("${ApiClient.base}/api/customer/${URLEncoder.encode(phone, "UTF-8")}")
    ApiClient.json.decodeFromString(CustomerSettings.serializer(), body)
}
