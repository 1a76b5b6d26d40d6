/*
 * Fetches a customer's dossier by phone on the IO dispatcher and decodes the body into
 * CustomerCardDto.
 */
package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Returning-customer dossier: GET /api/customer/<phone>/dossier
suspend fun ApiClient.customerCard(phone: String): CustomerCardDto = withContext(Dispatchers.IO) {
    // Form encoding keeps the phone as a single path segment, so "+1 555" becomes "%2B1+555".
    val body = ApiClient.getBody("${ApiClient.base}/api/customer/${URLEncoder.encode(phone, "UTF-8")}/dossier")
    ApiClient.json.decodeFromString(CustomerCardDto.serializer(), body)
}
