package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/** Save the dispatch settings. The body is encoded with jsonEncodeAll;
 *  the stored settings in the response are decoded back into DispatchSettingsDto. */
suspend fun ApiClient.setOrderSettings(s: DispatchSettingsDto): DispatchSettingsDto = withContext(Dispatchers.IO) {
    val path = "$base/api/agent/orders/settings"
    // Uses jsonEncodeAll rather than json for the request body, while the response is decoded with
    // json.
    val body = jsonEncodeAll.encodeToString(s)
    val raw = postJson(path, body)
    // The result is the server's stored copy, which may differ from the argument.
    json.decodeFromString<DispatchSettingsDto>(raw)
}
