package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// POST /api/agent/orders/dispatch-now (empty body); the response parses into DispatchResultDto.
suspend fun ApiClient.dispatchNow(): DispatchResultDto = withContext(Dispatchers.IO) {
    // The POST sends "{}" rather than an empty string; the reply must decode as DispatchResultDto.
    ApiClient.json.decodeFromString(
        DispatchResultDto.serializer(),
        ApiClient.postJson("${ApiClient.base}/api/agent/orders/dispatch-now", "{}"),
    )
}
