/*
 * Asks the Supabase auth logout endpoint to revoke the session's access token, and returns at once
 * when there is no session or token.
 */
package com.selvedor.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun signOut(session: AuthSession?) {
    val token = session?.accessToken ?: return
    withContext(Dispatchers.IO) {
        // Running on AuthClient gives access to its supabaseUrl, anonKey, http and jsonMedia, and
        // runCatching discards any failure.
        AuthClient.runCatching {
            val request =
                Request.Builder()
                    .url("$supabaseUrl/auth/v1/logout")
                    .addHeader("apikey", anonKey)
                    .addHeader("Authorization", "Bearer $token")
                    .post("".toRequestBody(jsonMedia))
                    .build()
            http.newCall(request).execute().close()
        }
    }
}
