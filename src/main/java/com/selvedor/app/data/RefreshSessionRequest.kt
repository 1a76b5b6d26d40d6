package com.selvedor.app.data

import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Trades the refresh token for a new session now, whatever the expiry (after a 401). As in
 * [AuthClient.bearer]: a failed request throws and keeps the session; a rejected refresh signs out.
 */
internal suspend fun refreshSessionRequest() {
    // Serialises refreshes, so concurrent 401s do not each send the same refresh token.
    AuthClient.refreshLock.withLock {
        val current = AuthClient.session ?: return
        // A blank refresh token cannot be traded, so the session is cleared.
        if (current.refreshToken.isBlank()) return AuthClient.persist(null)
        val body = buildJsonObject { put("refresh_token", current.refreshToken) }.toString()
        val resp = gotrue("token?grant_type=refresh_token", null, body)
        AuthClient.persist(if (resp.ok) AuthClient.sessionFrom(resp.body) else null)
    }
}
