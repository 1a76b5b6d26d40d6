/*
 * Posts a team slug to the active-team endpoint on the IO dispatcher, then decodes the reply,
 * throwing IOException on a non-2xx status.
 */
package com.selvedor.app.data

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Switch the active team to the one with the given slug. */
suspend fun ApiClient.setActiveTeam(slug: String): SetActiveTeamResponse = withContext(Dispatchers.IO) {
    // encodeToString turns the slug into a quoted, escaped JSON string literal.
    val body = "{\"slug\":${json.encodeToString(slug)}}".toRequestBody("application/json".toMediaType())
    val req = Request.Builder().url("$base/api/teams/active").post(body).build()
    http.newCall(req).execute().use { resp ->
        val raw = resp.body?.string().orEmpty()
        // The raw body, empty when absent, goes into the exception message.
        if (!resp.isSuccessful) throw IOException("POST teams/active -> HTTP ${resp.code}: $raw")
        json.decodeFromString<SetActiveTeamResponse>(raw)
    }
}
