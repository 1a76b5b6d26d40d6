package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString

/** Toggle the server-side location seed on/off; returns the server's state. */
suspend fun ApiClient.setLocationSeed(enabled: Boolean): LocationSeedDto = withContext(Dispatchers.IO) {
    // The returned state is decoded from the response, not echoed from the argument.
    val raw = postJson("$base/api/admin/location-seed", "{\"enabled\":$enabled}")
    json.decodeFromString<LocationSeedDto>(raw)
}
