/*
 * GETs AuthClient.base plus path on the IO dispatcher and decodes a MatchingDto, unless
 * renderOverride answers instead.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Request

suspend fun matching(path: String): MatchingDto? =
    withContext(Dispatchers.IO) {
        AuthClient.renderOverride?.let { return@withContext it.matching(path) }
        runCatching {
            val request = Request.Builder().url(AuthClient.base + path).get().build()
            AuthClient.http.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@runCatching null
                // A missing body becomes an empty string, which fails to decode; getOrNull turns
                // that, a non-success status and any thrown error into null.
                AuthClient.json.decodeFromString<MatchingDto>(response.body?.string().orEmpty())
            }
        }.getOrNull()
    }
