package com.selvedor.app.data

import java.io.IOException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * One POST to the Supabase auth (GoTrue) endpoint. Without a bearer token the anon key
 * is sent in its place; a network failure becomes an Offline problem.
 */
internal suspend fun gotrue(path: String, bearerToken: String?, body: String): AuthClient.Raw {
    // GoTrue requires the apikey header on every call; the Authorization header falls back to the
    // anon key when there is no user token.
    val req = Request.Builder()
        .url("${AuthClient.supabaseUrl}/auth/v1/$path")
        .addHeader("apikey", AuthClient.anonKey)
        .addHeader("Authorization", "Bearer ${bearerToken ?: AuthClient.anonKey}")
        .post(body.toRequestBody(AuthClient.jsonMedia))
        .build()
    // There is no retry here; a non-2xx status is returned as Raw for the caller to read, and only
    // an IOException becomes an error.
    return try {
        AuthClient.http.newCall(req).execute()
            .use { AuthClient.Raw(it.code, it.body?.string().orEmpty()) }
    } catch (e: IOException) {
        throw AuthProblem(AuthProblem.Kind.Offline, "No hay conexión. Inténtalo otra vez.")
    }
}
