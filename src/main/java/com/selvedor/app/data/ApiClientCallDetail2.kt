/*
 * Loads a single call by id, running the GET on the IO dispatcher and decoding the body into a
 * CallDto.
 */
package com.selvedor.app.data

import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Détail d'un appel : GET /api/calls/{id}. */
suspend fun ApiClient.callDetail(id: String): CallDto {
    return withContext(Dispatchers.IO) {
        // The id is URL-encoded so characters such as "/" or "?" stay within this one path
        // segment.
        val body = getBody("$base/api/calls/${URLEncoder.encode(id, "UTF-8")}")
        json.decodeFromString<CallDto>(body)
    }
}
