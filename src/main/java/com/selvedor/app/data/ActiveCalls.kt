package com.selvedor.app.data

/** `GET /api/calls/active` -> the `calls` list of the response. */
suspend fun activeCalls(): List<CallDto> {
    val body = ApiClient.getBody("${ApiClient.base}/api/calls/active")
    // The response must be an object with a calls field, or decoding throws.
    return ApiClient.json.decodeFromString<ActiveCallsResponse>(body).calls
}
