/*
 * Attaches a quick note to a stop under the note key and returns the stop state decoded from the
 * reply.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** `POST /api/reparto/stop/{id}/nota` — nota rápida de la parada. */
suspend fun ApiClient.repartoNote(stopId: Long, note: String): RepartoStopStateDto =
    withContext(Dispatchers.IO) {
        // Unlike the settle and aviso calls, a blank note is still sent.
        decodeStopState(
            repartoPost(
                "${ApiClient.base}/api/reparto/stop/$stopId/nota",
                buildJsonObject { put("note", note) }.toString(),
            ),
        )
    }
