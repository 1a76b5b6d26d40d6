package com.selvedor.app.data

/**
 * `POST /api/admin/seed/refresh` with an empty JSON object; returns the raw response body.
 */
suspend fun adminSeedRefresh(): String {
    // The raw body is returned undecoded, so callers must interpret it.
    return ApiClient.postJson("${ApiClient.base}/api/admin/seed/refresh", "{}")
}
