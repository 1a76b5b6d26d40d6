/*
 * Wraps the backend's seed-profile endpoints as suspend functions: each builds a path and an
 * optional JSON body, sends it through one shared helper on the IO dispatcher, and decodes the
 * reply into a DTO. The helper turns any unsuccessful status into Refused, so callers get either a
 * decoded DTO or that exception. list returns an empty list without any request while
 * AuthClient.renderOverride is non-null.
 */
package com.selvedor.app.ui.onboarding

import com.selvedor.app.data.ApiClient
import com.selvedor.app.data.AuthClient
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object SeedProfilesApi {

    /**
     * The getter re-reads the system property on every access, so the fallback host is used
     * whenever "rocoto.backend" is unset.
     */
    private val base get() = System.getProperty("rocoto.backend") ?: "https://api.app-backend.example"
    private val jsonMedia = "application/json".toMediaType()

    /**
     * sentence holds the server's message, or an empty string when the server gave no usable one.
     */
    class Refused(sentence: String) : RuntimeException(sentence) {
        val sentence: String = sentence
    }

    private suspend fun call(
        path: String,
        method: String = "GET",
        body: String? = null
    ): String = withContext(Dispatchers.IO) {
        val req = Request.Builder().url(base + path)
            .apply {
                // Any method other than "POST" or "DELETE" sends a GET, and a POST with a null
                // body sends "{}".
                when (method) {
                    "POST" -> post((body ?: "{}").toRequestBody(jsonMedia))
                    "DELETE" -> delete()
                    else -> get()
                }
            }.build()
        // use closes the response even when Refused is thrown; the body is read before the status
        // check so error text can be parsed.
        ApiClient.http.newCall(req).execute().use { r ->
            val text = r.body?.string().orEmpty()
            if (!r.isSuccessful) {
                // Server message from "detail", falling back to "error"; blank or unparsable gives an empty sentence
                val detail = runCatching {
                    ApiClient.json.parseToJsonElement(text).let {
                        (it as? JsonObject)?.get("detail")?.let { d -> (d as? JsonPrimitive)?.contentOrNull }
                            ?: (it as? JsonObject)?.get("error")?.let { e -> (e as? JsonPrimitive)?.contentOrNull }
                    }
                }.getOrNull()
                // Example: with {"detail":"  ","error":"x"}, detail is a non-null primitive, so
                // "error" is never consulted and the blank value yields "".
                throw Refused(sentence = detail?.takeIf { it.isNotBlank() } ?: "")
            }
            text
        }
    }

    suspend fun list(): SeedProfileListDto {
        AuthClient.renderOverride?.let { return SeedProfileListDto() }
        val raw = call("/api/app/seed/profiles")
        return ApiClient.json.decodeFromString(SeedProfileListDto.Companion.serializer(), raw)
    }

    suspend fun preview(id: String): SeedSwitchPreviewDto {
        val raw = call("/api/app/seed/profiles/$id/preview")
        return ApiClient.json.decodeFromString(SeedSwitchPreviewDto.Companion.serializer(), raw)
    }

    suspend fun activate(id: String): SeedProfileListDto {
        val raw = call("/api/app/seed/activate", "POST", "{\"profile_id\":${quote(id)}}")
        return ApiClient.json.decodeFromString(SeedProfileListDto.Companion.serializer(), raw)
    }

    suspend fun duplicate(id: String, name: String): SeedProfileListDto {
        val raw = call(
            "/api/app/seed/profiles", "POST",
            "{\"name\":${quote(name)},\"from_profile_id\":${quote(id)}}"
        )
        return ApiClient.json.decodeFromString(SeedProfileListDto.Companion.serializer(), raw)
    }

    suspend fun rename(id: String, name: String): SeedProfileListDto {
        val raw = call("/api/app/seed/profiles/$id/rename", "POST", "{\"name\":${quote(name)}}")
        return ApiClient.json.decodeFromString(SeedProfileListDto.Companion.serializer(), raw)
    }

    suspend fun remove(id: String): SeedProfileListDto {
        val raw = call("/api/app/seed/profiles/$id", "DELETE")
        return ApiClient.json.decodeFromString(SeedProfileListDto.Companion.serializer(), raw)
    }

    /**
     * Escapes through a JSON string literal, so a"b becomes "a\"b" with its quotes, ready to
     * splice into the bodies above.
     */
    private fun quote(s: String): String = JsonPrimitive(s).toString()
}
