package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** État compte Connect — GET /api/shop/connect/status. Jamais fatal : valeurs par défaut en cas d'erreur. */
suspend fun ApiClient.connectStatus(): ConnectStatusDto {
    return withContext(Dispatchers.IO) {
        // Network and decoding failures both yield a default ConnectStatusDto, so callers cannot
        // tell an error from a default state.
        runCatching {
            json.decodeFromString<ConnectStatusDto>(getBody("$base/api/shop/connect/status"))
        }.getOrDefault(ConnectStatusDto())
    }
}
