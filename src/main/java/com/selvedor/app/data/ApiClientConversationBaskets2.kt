package com.selvedor.app.data

import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/** Paniers reliés au fil d'une conversation : GET /api/conversation/{phone}/baskets.
 *  Le numéro est encodé dans l'URL ; les paniers illisibles sont ignorés. */
suspend fun ApiClient.conversationBaskets(phone: String): List<BasketRequestDto> {
    return withContext(Dispatchers.IO) {
        // Encoding turns a leading "+" into %2B, so the server does not read it as a space.
        val url = base + "/api/conversation/" + URLEncoder.encode(phone, "UTF-8") + "/baskets"
        val root = json.parseToJsonElement(getBody(url)).jsonObject
        // A missing "baskets" key returns an empty list instead of throwing.
        val arr = root["baskets"]?.jsonArray ?: return@withContext emptyList()
        // Baskets are decoded one by one, so an unreadable entry is skipped and the rest are kept.
        arr.mapNotNull { runCatching { json.decodeFromJsonElement<BasketRequestDto>(it) }.getOrNull() }
    }
}
