/*
 * Fetches one notice's answer options on the IO dispatcher and decodes them as AvisoQuestionDto.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Opciones de respuesta de un aviso, de /api/reparto/aviso/<id>/opciones. */
suspend fun ApiClient.repartoAvisoOptions(avisoId: Long): AvisoQuestionDto = withContext(Dispatchers.IO) {
    // A Long id needs no URL encoding, since it holds only digits and a minus sign.
    ApiClient.json.decodeFromString(
        AvisoQuestionDto.serializer(),
        ApiClient.repartoGet(ApiClient.base + "/api/reparto/aviso/" + avisoId + "/opciones")
    )
}
