/*
 * Fetches the agent's billing on the IO dispatcher and decodes the body straight into a
 * BillingDto; decoding errors are not caught here.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Facturation de l'agent : GET /api/agent/billing. */
suspend fun ApiClient.billing(): BillingDto {
    return withContext(Dispatchers.IO) {
        json.decodeFromString<BillingDto>(getBody("$base/api/agent/billing"))
    }
}
