/*
 * Dismisses one recommendation with a blocking POST run on the IO dispatcher, and returns nothing
 * to the caller.
 */
package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** POST /api/agent/recommendation/<id>/dismiss (empty body). */
suspend fun ApiClient.dismissRecommendation(recId: String) {
    // The Unit type argument discards the response body that postJson returns.
    withContext<Unit>(Dispatchers.IO) {
        ApiClient.postJson("${ApiClient.base}/api/agent/recommendation/${URLEncoder.encode(recId, "UTF-8")}/dismiss", "{}")
    }
}
