package com.selvedor.app.data

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * POST /api/send — manda un texto al teléfono indicado.
 * HTTP crudo, decode con el json compartido en un bloque .use{}.
 */
suspend fun send(phone: String, text: String): SendResponse = withContext(Dispatchers.IO) {
    val body = ApiClient.json.encodeToString(SendRequest(phone, text))
        .toRequestBody("application/json".toMediaType())
    val req = Request.Builder().url("${ApiClient.base}/api/send").post(body).build()
    // The use block closes the response on every path, including the throw below, so connections
    // are never leaked.
    ApiClient.http.newCall(req).execute().use { resp ->
        val raw = resp.body?.string().orEmpty()
        // The body is read before the status check so the error message carries the server's reply
        // text.
        if (!resp.isSuccessful) throw IOException("POST send -> HTTP ${resp.code}: $raw")
        ApiClient.json.decodeFromString<SendResponse>(raw)
    }
}
