/*
 * Fetches driver reports from the agent inbox endpoint, decodes the response as ReportsResponse
 * and returns only its alerts list.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Driver reports from the agent inbox. */
suspend fun ApiClient.reportInbox(): List<ReportItemDto> = withContext(Dispatchers.IO) {
    val body = json.decodeFromString(
        ReportsResponse.serializer(),
        getBody("${ApiClient.base}/api/agent/reports"),
    )
    body.alerts
}
