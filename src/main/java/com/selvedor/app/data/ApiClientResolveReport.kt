package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Mark a driver report as resolved. Returns `ok`. */
suspend fun ApiClient.resolveReport(id: Long): Boolean = withContext(Dispatchers.IO) {
    // An empty JSON object is posted because the id in the path is enough; the result is only the
    // ok flag.
    val res = json.decodeFromString(
        ReportResolveResult.serializer(),
        postJson("${ApiClient.base}/api/agent/reports/$id/resolve", "{}"),
    )
    res.ok
}
