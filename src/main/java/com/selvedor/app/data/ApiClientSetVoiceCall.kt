/*
 * Posts one customer's voice-call on/off flag to a per-phone endpoint on the IO dispatcher and
 * decodes a VoiceToggleResponse; a non-success status becomes an IOException carrying the code and
 * body text.
 */
package com.selvedor.app.data

import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Activa o desactiva la llamada de voz para el cliente. */
suspend fun ApiClient.setVoice(enabled: Boolean, phone: String): VoiceToggleResponse = withContext(Dispatchers.IO) {
    // A Boolean interpolates as bare true or false, so this literal is valid JSON without a
    // serializer.
    val payload = """{"enabled":$enabled}"""
    val req = Request.Builder().url("$base/api/customer/${URLEncoder.encode(phone, "UTF-8")}/voice")
        .post(payload.toRequestBody("application/json".toMediaType())).build()
    http.newCall(req).execute().use { r ->
        val text = r.body?.string().orEmpty()
        if (!r.isSuccessful) throw IOException("POST voice -> HTTP ${r.code}: $text")
        json.decodeFromString(VoiceToggleResponse.serializer(), text)
    }
}
