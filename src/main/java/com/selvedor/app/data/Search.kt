package com.selvedor.app.data

import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString

/**
 * GET /api/search?q=... — busca en el server y decodifica la respuesta con el json
 * compartido.
 */
suspend fun search(q: String): SearchResponse = withContext(Dispatchers.IO) {
    // The query is form-encoded, so "a b" is sent as q=a+b, and an empty query still makes the
    // request.
    val json = ApiClient.getBody("${ApiClient.base}/api/search?q=${URLEncoder.encode(q, "UTF-8")}")
    ApiClient.json.decodeFromString<SearchResponse>(json)
}
