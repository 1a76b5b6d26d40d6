/*
 * Resolves an aviso by posting the chosen option and an optional note, then decodes the reply as
 * AvisoResolutionDto on the IO dispatcher.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** `POST /api/reparto/aviso/{id}/resolver` — resuelve el aviso con la opción
 *  elegida y una nota opcional. */
suspend fun ApiClient.repartoResolveAviso(
    avisoId: Long, choice: String, note: String,
): AvisoResolutionDto = withContext(Dispatchers.IO) {
    val body = buildJsonObject {
        put("choice", choice)
        // A note that is empty or only whitespace, such as "  ", is left out of the body.
        if (note.isNotBlank()) put("note", note)
    }.toString()
    json.decodeFromString(
        AvisoResolutionDto.serializer(),
        repartoPost("${ApiClient.base}/api/reparto/aviso/$avisoId/resolver", body),
    )
}
