/*
 * Sends a stock capture, meaning the spoken transcript plus the parsed read lines, and decodes a
 * StockCaptureDto. When imagePath names an existing regular file, the image goes as multipart form
 * data beside the transcript and JSON-encoded lines. Otherwise the same fields go as one JSON
 * object, with the raw path, or an empty string for null, as image_url. Both branches yield the
 * response text that the final decode shares.
 */
package com.selvedor.app.data

import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/** `POST /api/stock/capture`. Si hay archivo legible, se envía multipart con el archivo;
 *  si no, JSON con la ruta cruda como image_url. */
suspend fun ApiClient.stockCapture(imagePath: String?, transcript: String, read: List<StockReadLineDto>): StockCaptureDto =
    withContext(Dispatchers.IO) {
        val url = "$base/api/stock/capture"
        // Null, blank, missing or directory paths all leave file null and select the JSON branch.
        val file = imagePath?.takeIf { it.isNotBlank() }?.let { File(it) }?.takeIf { it.isFile }
        val text = if (file != null) {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("transcript", transcript)
                .addFormDataPart("read", json.encodeToString(ListSerializer(StockReadLineDto.serializer()), read))
                .addFormDataPart("file", file.name, file.asRequestBody(imageMime(file.name).toMediaType()))
                .build()
            val req = Request.Builder().url(url).post(body).build()
            http.newCall(req).execute().use { r ->
                val t = r.body?.string().orEmpty()
                if (!r.isSuccessful) throw IOException("POST stock/capture -> HTTP ${r.code}: $t")
                t
            }
        } else {
            val payload = buildJsonObject {
                put("image_url", JsonPrimitive(imagePath.orEmpty()))
                put("transcript", JsonPrimitive(transcript))
                // Here read is embedded as a real JSON array, whereas the multipart branch sends
                // it as a string field.
                put("read", json.encodeToJsonElement(ListSerializer(StockReadLineDto.serializer()), read))
            }
            postJson(url, payload.toString())
        }
        json.decodeFromString(StockCaptureDto.serializer(), text)
    }
