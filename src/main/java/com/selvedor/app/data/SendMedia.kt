/*
 * Uploads a file plus phone, kind and caption as a multipart form on the IO dispatcher, then
 * decodes the reply into SendResponse with the shared json; HTTP and decode failures reach the
 * caller.
 */
package com.selvedor.app.data

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * POST /api/send-media — multipart con el archivo.
 * Campos: phone, kind, caption, file. HTTP crudo.
 */
suspend fun sendMedia(phone: String, kind: String, caption: String, file: File, mime: String): SendResponse =
    withContext(Dispatchers.IO) {
        // The file part sends file.name as its filename and mime as its content type.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("phone", phone)
            .addFormDataPart("kind", kind)
            .addFormDataPart("caption", caption)
            .addFormDataPart("file", file.name, file.asRequestBody(mime.toMediaType()))
            .build()
        val req = Request.Builder().url("${ApiClient.base}/api/send-media").post(body).build()
        ApiClient.http.newCall(req).execute().use { resp ->
            val raw = resp.body?.string().orEmpty()
            // The body is read before the status check so the error carries the server's reply
            // text; a missing body becomes an empty string.
            if (!resp.isSuccessful) throw IOException("POST send-media -> HTTP ${resp.code}: $raw")
            ApiClient.json.decodeFromString<SendResponse>(raw)
        }
    }
