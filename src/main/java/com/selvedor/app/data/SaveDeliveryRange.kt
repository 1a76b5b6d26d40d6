package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * PUT /api/tenant/range — guarda el alcance de entrega + el depot de origen.
 * Body plano (snake_case): `{ range_km, depot_label, depot_lat, depot_lon }`
 * (lat/lon null se mandan como null). Devuelve el estado guardado, o null si la
 * respuesta no es un objeto, no trae `range_km` o no se puede decodificar.
 */
suspend fun saveDeliveryRange(km: Double, depotLabel: String, lat: Double?, lon: Double?): DeliveryRangeDto? =
    withContext(Dispatchers.IO) {
        // Keys are snake_case to match the server, and the body is built by hand rather than from
        // a DTO so that null coordinates are sent explicitly.
        val body = buildJsonObject {
            put("range_km", JsonPrimitive(km))
            put("depot_label", JsonPrimitive(depotLabel))
            // Sending JsonNull rather than omitting the key tells the server to clear the
            // coordinate instead of keeping an old one.
            put("depot_lat", if (lat != null) JsonPrimitive(lat) else JsonNull)
            put("depot_lon", if (lon != null) JsonPrimitive(lon) else JsonNull)
        }.toString()
        val raw = ApiClient.putJson("${ApiClient.base}/api/tenant/range", body)
        // Non-JSON or non-object replies return null here, but errors thrown by putJson itself
        // still reach the caller.
        val o = runCatching { ApiClient.json.parseToJsonElement(raw).jsonObject }.getOrNull()
            ?: return@withContext null
        // A reply without range_km is treated as not saved, even if it would otherwise decode
        // through default values.
        if (!o.containsKey("range_km")) return@withContext null
        runCatching { ApiClient.json.decodeFromJsonElement<DeliveryRangeDto>(o) }.getOrNull()
    }
