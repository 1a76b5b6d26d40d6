package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString

/**
 * GET /api/app/review — puntos del agente pendientes de revisión. No es fail-soft:
 * si getBody o el parseo fallan, la excepción llega al caller.
 */
suspend fun reviewSheet(): List<ReviewItemDto> = withContext(Dispatchers.IO) {
    // The request runs on the IO dispatcher because getBody blocks, and a missing or malformed
    // "items" field throws instead of yielding an empty list.
    ApiClient.json.decodeFromString<ReviewResponse>(ApiClient.getBody("${ApiClient.base}/api/app/review")).items
}
