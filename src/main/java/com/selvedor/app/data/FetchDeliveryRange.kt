/*
 * Fetches the tenant-wide delivery range, which needs no customer input, and decodes it into
 * DeliveryRangeDto.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The brand's servable delivery band: GET /api/tenant/range
suspend fun ApiClient.deliveryRange(): DeliveryRangeDto = withContext(Dispatchers.IO) {
    val body = ApiClient.getBody("${ApiClient.base}/api/tenant/range")
    // A body that does not match DeliveryRangeDto makes decodeFromString throw.
    ApiClient.json.decodeFromString(DeliveryRangeDto.serializer(), body)
}
