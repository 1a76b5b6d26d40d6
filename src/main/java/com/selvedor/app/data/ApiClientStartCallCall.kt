/*
 * Asks the server to start a call to one number and returns the call_sid from the reply, or an
 * empty string when the body is not a JSON object or lacks that key; an HTTP error status throws
 * IOException.
 */
package com.selvedor.app.data

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Pide al servidor iniciar una llamada al número. Devuelve el call_sid (vacío si no viene). */
suspend fun ApiClient.startCall(phone: String): String = withContext(Dispatchers.IO) {
    // Encoding through the String serializer quotes and escapes the phone, so quotes in it cannot
    // break the JSON.
    val payload = """{"to":${json.encodeToString(String.serializer(), phone)}}"""
    val req = Request.Builder().url("$base/api/calls/start")
        .post(payload.toRequestBody("application/json".toMediaType())).build()
    http.newCall(req).execute().use { r ->
        val text = r.body?.string().orEmpty()
        if (!r.isSuccessful) throw IOException("POST calls/start -> HTTP ${r.code}: $text")
        // toString on a JSON string primitive keeps its quotes, hence the trim; a numeric value
        // would come back as its literal text.
        runCatching { json.parseToJsonElement(text).jsonObject["call_sid"]?.toString()?.trim('"') }.getOrNull().orEmpty()
    }
}
