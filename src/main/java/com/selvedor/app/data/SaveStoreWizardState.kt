package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * POST /api/agent/storefront/wizard-state — persiste lo que el asistente ya preguntó
 * y resolvió.
 *
 * Devuelve el objeto que responde el server — si la llamada falla, la excepción
 * llega al caller.
 */
suspend fun saveStoreWizardState(state: JsonObject): JsonObject = withContext(Dispatchers.IO) {
    // The state is posted as-is, with no validation of its keys on this side.
    val raw = ApiClient.postJson("${ApiClient.base}/api/agent/storefront/wizard-state", state.toString())
    // If the reply is valid JSON but not an object, jsonObject throws IllegalArgumentException.
    ApiClient.json.parseToJsonElement(raw).jsonObject
}
