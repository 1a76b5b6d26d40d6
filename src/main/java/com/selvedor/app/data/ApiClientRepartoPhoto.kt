/*
 * Uploads a stop photo as a multipart form and returns the stop's new state. Unlike the other
 * reparto calls, it builds and runs the OkHttp request itself, then turns transport errors and
 * non-2xx codes into RepartoFault before decoding.
 */
package com.selvedor.app.data

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/** `POST /api/reparto/stop/{id}/foto` — multipart, campo `file`. */
suspend fun ApiClient.repartoPhoto(stopId: Long, photo: File): RepartoStopStateDto = withContext(Dispatchers.IO) {
    // The part's content type comes from ApiClient.imageMime applied to the file name, and the
    // file is read from disk while the request is sent.
    val body = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart(
            "file",
            photo.name,
            photo.asRequestBody(ApiClient.imageMime(photo.name).toMediaType()),
        )
        .build()
    val request = Request.Builder()
        .url("${ApiClient.base}/api/reparto/stop/$stopId/foto")
        .post(body)
        .build()
    val (code, raw) = try {
        // use closes the response, and a missing body is read as an empty string.
        ApiClient.http.newCall(request).execute().use { resp ->
            (resp.code to (resp.body?.string() ?: ""))
        }
    } catch (e: IOException) {
        // A network error becomes a sin_conexion fault with code 0 that keeps the cause.
        throw RepartoFault("sin_conexion", "", 0, e)
    }
    // Any status outside 200..299, such as 404, goes to repartoFault together with the raw body.
    if (code !in 200..299) throw repartoFault(code, raw)
    decodeStopState(raw)
}
