/*
 * Posts a customer's autopilot flag under the URL-encoded phone and returns the requested value;
 * the reply body is not read.
 */
package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ApiClient.setAutopilot(phone: String, on: Boolean): Boolean = withContext(Dispatchers.IO) {
    postJson("$base/api/customer/${URLEncoder.encode(phone, "UTF-8")}/autopilot", "{\"autopilot\":$on}")
    on
}
