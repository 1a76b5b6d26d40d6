package com.selvedor.app.data

import java.io.IOException
import java.net.URLEncoder
import kotlinx.serialization.json.jsonObject

/** `POST /api/shop/basket/{id}/accept` — sends the `expected_version` the basket was seen at (or an empty
 *  object when none is known). A 409 is a normal outcome here: the server answers it with the fresh basket
 *  under `basket`, which is decoded and returned. A 409 without that field, or any other error status,
 *  still throws.
 */
suspend fun acceptBasket(expectedVersion: Int?, id: String): BasketRequestDto {
    // A null version sends "{}", which omits the field entirely rather than sending a JSON null;
    // for example, version 7 becomes {"expected_version":7}.
    val body = if (expectedVersion != null) """{"expected_version":$expectedVersion}""" else "{}"
    val url = "${ApiClient.base}/api/shop/basket/${URLEncoder.encode(id, "UTF-8")}/accept"
    // Only 409 is let through as a normal status, so every other error status still throws before
    // reaching the branch below.
    val (status, text) = ApiClient.postJsonAllowing(url, body, setOf(409))
    return if (status == 409) {
        // The fresh basket rides under `basket` on the 409; absent means we can't surface the conflict.
        val fresh = ApiClient.json.parseToJsonElement(text).jsonObject["basket"]
            ?: throw IOException("POST $url -> HTTP 409 (no fresh basket in conflict body)")
        // Decoded with the same serializer as a success, so callers get a BasketRequestDto either
        // way.
        ApiClient.json.decodeFromJsonElement(BasketRequestDto.serializer(), fresh)
    } else {
        ApiClient.json.decodeFromString(BasketRequestDto.serializer(), text)
    }
}
