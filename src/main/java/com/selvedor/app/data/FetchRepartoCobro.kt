/*
 * Fetches a phone's payment data on the IO dispatcher, decoded as RepartoCobroDto.
 */
package com.selvedor.app.data

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Datos de cobro, tal como llegan de /api/reparto/cobro/<tel>. */
suspend fun ApiClient.repartoCobro(phone: String): RepartoCobroDto = withContext(Dispatchers.IO) {
    // Encoding turns any slash in the phone into %2F, so it cannot add extra path segments.
    val url = ApiClient.base + "/api/reparto/cobro/" + URLEncoder.encode(phone, "UTF-8")
    ApiClient.json.decodeFromString(
        RepartoCobroDto.serializer(),
        ApiClient.repartoGet(url)
    )
}
