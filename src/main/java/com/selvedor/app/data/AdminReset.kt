package com.selvedor.app.data

/**
 * `POST /api/admin/reset` with an empty JSON object; returns the raw response body.
 */
suspend fun adminReset(): String {
    // The raw body is returned undecoded, so callers must interpret it.
    return ApiClient.postJson("${ApiClient.base}/api/admin/reset", "{}")
}
