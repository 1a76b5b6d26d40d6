/*
 * Settles payment for one or more orders. It builds a JSON body from the ids, the method and any
 * optional extras, posts it, and hands the reply to decodeCobro to get a CobroOutcome.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** `POST /api/reparto/cobro` — liquida los pedidos con el método indicado. */
suspend fun ApiClient.repartoSettle(
    orderIds: List<String>,
    method: String,
    creditKind: String,
    stopId: Long? = null,
    note: String,
): CobroOutcome = withContext(Dispatchers.IO) {
    val body = buildJsonObject {
        put("order_ids", json.encodeToJsonElement(ListSerializer(String.serializer()), orderIds))
        put("method", method)
        // credit_kind and note are left out when blank, so callers pass "" to skip them.
        if (creditKind.isNotBlank()) put("credit_kind", creditKind)
        // stop_id is sent only when positive, so null, 0 and -1 all leave it out, while 12 is sent
        // as 12.
        if (stopId != null && stopId > 0) put("stop_id", stopId)
        if (note.isNotBlank()) put("note", note)
    }.toString()
    decodeCobro(repartoPost("${ApiClient.base}/api/reparto/cobro", body))
}
