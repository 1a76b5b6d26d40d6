package com.selvedor.app.data

import java.net.URLEncoder

/** `POST /api/agent/recommendation/{id}/accept` with an empty JSON object as body. */
suspend fun acceptRecommendation(recId: String) {
    // The id is form-encoded, so a space becomes "+" rather than "%20" in the path.
    val id = URLEncoder.encode(recId, "UTF-8")
    ApiClient.postJson("${ApiClient.base}/api/agent/recommendation/$id/accept", "{}")
}
