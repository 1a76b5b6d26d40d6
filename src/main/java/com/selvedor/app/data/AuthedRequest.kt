package com.selvedor.app.data

import java.io.IOException
import kotlinx.coroutines.delay
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * One authenticated request, retried with doubling backoff.
 *
 * Each attempt fetches a fresh bearer token. Offline, 429 and 5xx are worth another
 * attempt; a 401 signs the member out and fails as SignedOut; a 403 fails as "not yours"
 * and is never called session expiry; any other error code fails at once.
 */
internal suspend fun authedRequest(
    attempts: Int,
    path: String,
    method: String,
    body: String?,
    client: OkHttpClient,
    allow: Set<Int>,
): AuthClient.Raw {
    // Backoff doubles after each failed attempt except the last: with attempts = 4 the waits are
    // 800, 1600 and 3200 ms, and no wait follows the final try.
    var delayMs = 800L
    var last: AuthProblem? = null
    for (i in 0 until attempts) {
        // The token is read again on every attempt, so a token refreshed during a backoff is
        // picked up; with no token the call fails as SignedOut before any request is sent.
        val jwt = AuthClient.bearer()
            ?: throw AuthProblem(AuthProblem.Kind.SignedOut, "Tu sesión ha caducado. Entra otra vez.")
        val req = Request.Builder()
            .url(AuthClient.base + path)
            .addHeader("Authorization", "Bearer $jwt")
        if (method == "POST") req.post((body ?: "{}").toRequestBody(AuthClient.jsonMedia))
        else req.get()
        val raw = try {
            client.newCall(req.build()).execute().use {
                AuthClient.Raw(it.code, it.body?.string() ?: "")
            }
        } catch (e: IOException) {
            last = AuthProblem(AuthProblem.Kind.Offline, "No hay conexión. Inténtalo otra vez.")
            if (i < attempts - 1) { delay(delayMs); delayMs *= 2 }
            continue
        }
        // Codes in allow are handed back to the caller unchanged, even 401 or 403, so the caller
        // can handle them itself.
        if (raw.ok || raw.code in allow) return raw
        when (raw.code) {
            401 -> {
                AuthClient.signOut()
                throw AuthProblem(AuthProblem.Kind.SignedOut, "Tu sesión ha caducado. Entra otra vez.", 401)
            }
            403 -> throw AuthProblem(AuthProblem.Kind.Unknown,
                "Esto no es tuyo — no tienes permiso para hacerlo.", 403)
            // A 429 is kept as the last problem and retried; if every attempt runs out, this is
            // what gets thrown.
            429 -> last = AuthProblem(AuthProblem.Kind.RateLimited, "Un momento — vamos demasiado rápido.", 429)
            else -> {
                if (raw.code in 500..599)
                    last = AuthProblem(AuthProblem.Kind.Unavailable,
                        "No hemos podido abrirte ahora mismo. Lo intentamos otra vez en un momento.", raw.code)
                else throw AuthProblem(AuthProblem.Kind.Unknown, "Algo no ha ido bien (${raw.code}).", raw.code)
            }
        }
        if (i < attempts - 1) { delay(delayMs); delayMs *= 2 }
    }
    // If attempts is zero or less the loop never runs, last stays null, and the generic Unknown
    // problem is thrown.
    throw last ?: AuthProblem(AuthProblem.Kind.Unknown, "Algo no ha ido bien.")
}
