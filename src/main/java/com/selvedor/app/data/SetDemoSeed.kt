/*
 * Posts the demo-seed toggle to the admin endpoint and returns the requested value without reading
 * the response body.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ApiClient.setDemoSeed(enabled: Boolean): Boolean = withContext(Dispatchers.IO) {
    postJson("$base/api/admin/demo-seed", "{\"enabled\":$enabled}")
    enabled
}
