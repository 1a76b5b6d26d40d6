/*
 * Replaces a customer's callable time windows: the list is wrapped in a WindowsRequest, serialized
 * as the JSON POST body to the per-phone windows endpoint on the IO dispatcher, and the reply is
 * decoded as a WindowsResponse, with IOException on non-success.
 */
package com.selvedor.app.data

import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Ventanas de horario en que se puede llamar al cliente. */
suspend fun ApiClient.setWindows(windows: List<CallWindow>, phone: String): WindowsResponse = withContext(Dispatchers.IO) {
    // The phone is URL-encoded, so a leading '+' travels as %2B rather than raw in the path.
    val req = Request.Builder().url("$base/api/customer/${URLEncoder.encode(phone, "UTF-8")}/windows")
        .post(json.encodeToString(WindowsRequest.serializer(), WindowsRequest(windows)).toRequestBody("application/json".toMediaType())).build()
    http.newCall(req).execute().use { r ->
        val text = r.body?.string().orEmpty()
        if (!r.isSuccessful) throw IOException("POST windows -> HTTP ${r.code}: $text")
        json.decodeFromString(WindowsResponse.serializer(), text)
    }
}
