/*
 * Uploads file bytes as a multipart form field named file to AuthClient.base plus path and returns
 * a CatalogueUploadDto. Failures are not thrown: a 404, any other non-success status and an
 * IOException each come back as a DTO carrying an error code.
 */
package com.selvedor.app.data

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun uploadCatalogue(
    bytes: ByteArray,
    mime: String,
    filename: String,
    path: String,
): CatalogueUploadDto =
    withContext(Dispatchers.IO) {
        AuthClient.renderOverride?.let {
            // The override takes the arguments in a different order: path, filename, bytes, mime.
            return@withContext it.uploadCatalogue(path, filename, bytes, mime)
        }
        // A mime string that toMediaTypeOrNull cannot parse falls back to
        // application/octet-stream.
        val filePart = bytes.toRequestBody(mime.toMediaTypeOrNull() ?: "application/octet-stream".toMediaType())
        val multipart =
            MultipartBody
                .Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", filename, filePart)
                .build()
        val request =
            Request.Builder()
                .url(AuthClient.base + path)
                .post(multipart)
                .build()
        try {
            AuthClient.http.newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                when {
                    response.code == 404 ->
                        CatalogueUploadDto(error = "not_found")
                    !response.isSuccessful ->
                        CatalogueUploadDto(error = "upload_failed")
                    else -> AuthClient.json.decodeFromString<CatalogueUploadDto>(text)
                }
            }
        } catch (e: IOException) {
            // Any IOException, including a timeout, is reported as offline.
            CatalogueUploadDto(error = "offline")
        }
    }
