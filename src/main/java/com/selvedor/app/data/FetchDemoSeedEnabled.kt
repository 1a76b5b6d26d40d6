package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the demo-seed flag from GET /api/admin/demo-seed. */
suspend fun ApiClient.demoSeedEnabled(): Boolean = withContext(Dispatchers.IO) {
    // Only the enabled field is returned; other response fields are ignored.
    ApiClient.json.decodeFromString(EnabledDto.serializer(), ApiClient.getBody("${ApiClient.base}/api/admin/demo-seed")).enabled
}
