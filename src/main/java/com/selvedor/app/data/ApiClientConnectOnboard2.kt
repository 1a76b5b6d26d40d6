/*
 * Starts Connect onboarding by POSTing an empty JSON object and decoding the reply into a
 * ConnectOnboardDto; failures are not caught here.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Onboarding Connect : POST /api/shop/connect/onboard. */
suspend fun ApiClient.connectOnboard(): ConnectOnboardDto {
    return withContext(Dispatchers.IO) {
        val raw = postJson("$base/api/shop/connect/onboard", "{}")
        json.decodeFromString<ConnectOnboardDto>(raw)
    }
}
