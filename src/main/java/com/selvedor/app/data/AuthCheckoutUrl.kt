/*
 * Fetches the checkout URL for a wizard token: if a render override is set it answers, otherwise
 * an empty JSON object is POSTed and the url field of the reply is returned.
 */
package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The checkout `{url}` for a wizard token, or null on any failure or a blank url. */
internal suspend fun checkoutUrl(token: String): String? {
    AuthClient.renderOverride?.let { return it.checkoutUrl(token) }
    // Any thrown failure, such as no connection or a body that is not a JSON object, becomes null.
    return runCatching {
        val req = Request.Builder()
            .url("${AuthClient.base}/api/wizard/${URLEncoder.encode(token, "UTF-8")}/checkout")
            .post("{}".toRequestBody(AuthClient.jsonMedia))
            .build()
        // The status code is not checked, so only the body's url field decides the result.
        AuthClient.http.newCall(req).execute().use { r ->
            (AuthClient.json.parseToJsonElement(r.body?.string().orEmpty())
                .jsonObject["url"] as? JsonPrimitive)?.content
                ?.takeIf { it.isNotBlank() }
        }
    }.getOrNull()
}
