/*
 * Loads the saved wizard answers for a token with a GET to /api/app/wizard. A 404 returns null,
 * other non-success statuses throw an Unavailable AuthProblem with the status code, and connection
 * errors throw an Offline one.
 */
package com.selvedor.app.data

import java.io.IOException
import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Request

suspend fun wizard(token: String): WizardDto? =
    withContext(Dispatchers.IO) {
        AuthClient.renderOverride?.let { return@withContext it.wizard(token) }
        // The token is URL-encoded as a query value, so characters such as & or = cannot split the
        // query.
        val encoded = URLEncoder.encode(token, "UTF-8")
        val request =
            Request.Builder()
                .url(AuthClient.base + "/api/app/wizard?token=$encoded")
                .get()
                .build()
        try {
            AuthClient.http.newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                return@withContext when {
                    response.code == 404 -> null
                    !response.isSuccessful ->
                        throw AuthProblem(
                            AuthProblem.Kind.Unavailable,
                            "No hemos podido cargar tus respuestas.",
                            response.code,
                        )
                    else -> AuthClient.json.decodeFromString<WizardDto>(text)
                }
            }
        } catch (error: IOException) {
            // Rethrows the Unavailable problem raised inside the block so it is not reported as
            // offline.
            if (error is AuthProblem) throw error
            throw AuthProblem(AuthProblem.Kind.Offline, "No hay conexión. Inténtalo otra vez.")
        }
    }
