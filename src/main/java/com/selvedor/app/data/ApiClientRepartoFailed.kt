/*
 * Reports a failed stop by posting the reason in a JSON object and returning the stop state
 * decoded from the reply, on the IO dispatcher.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** `POST /api/reparto/stop/{id}/fallo` — marca la parada como fallida con el
 *  motivo indicado. */
suspend fun ApiClient.repartoFailed(stopId: Long, reason: String): RepartoStopStateDto =
    withContext(Dispatchers.IO) {
        // The reason is always sent, even when blank.
        decodeStopState(
            repartoPost(
                "${ApiClient.base}/api/reparto/stop/$stopId/fallo",
                buildJsonObject { put("reason", reason) }.toString(),
            ),
        )
    }
