/*
 * Marks a stop as delivered by posting optional coordinates and returning the stop state that
 * decodeStopState reads from the reply, with the work moved to the IO dispatcher.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** `POST /api/reparto/stop/{id}/entregado` — estado actualizado de la parada,
 *  con coordenadas opcionales. */
suspend fun ApiClient.repartoDelivered(
    stopId: Long, lat: Double? = null, lon: Double? = null,
): RepartoStopStateDto = withContext(Dispatchers.IO) {
    // Only supplied coordinates are written, so with both null the body is {}.
    val body = buildJsonObject {
        if (lat != null) put("lat", lat)
        if (lon != null) put("lon", lon)
    }.toString()
    decodeStopState(
        repartoPost("${ApiClient.base}/api/reparto/stop/$stopId/entregado", body),
    )
}
