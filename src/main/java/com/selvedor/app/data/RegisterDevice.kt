package com.selvedor.app.data

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Registra este teléfono en el servidor para los avisos de la app.
 *
 * [token] Token de push del dispositivo. Nunca va nulo.
 */
suspend fun ApiClient.registerDevice(token: String) {
    withContext(Dispatchers.IO) {
        // The token goes through the JSON encoder so any quotes or backslashes are escaped into a
        // valid string.
        val body = ("{\"token\":" + ApiClient.json.encodeToString(token) + ",\"platform\":\"android\"}")
            .toRequestBody("application/json".toMediaType())

        val req = Request.Builder()
            .url("${ApiClient.base}/api/register-device")
            .post(body)
            .build()

        // use closes the response on both outcomes. Any non-2xx status becomes an IOException
        // carrying the code.
        ApiClient.http.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful)
                throw IOException("POST register-device -> HTTP ${resp.code}")
        }
    }
}
