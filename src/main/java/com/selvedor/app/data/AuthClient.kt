/*
 * Signs users in against an auth service under `/auth/v1` and calls the app backend with the
 * resulting bearer token. The session lives in Compose state and is mirrored into
 * SharedPreferences through persist. init must run first to load it; until then, persist only
 * updates memory. Email/password and Google PKCE sign-ins all end in sessionFrom and persist.
 * bearer refreshes the token under refreshLock shortly before expiry, and authed attaches it on
 * every attempt. The gate, gate-mode and seed calls check renderOverride first and return its
 * answer without touching the network. Auth-service errors become AuthProblem values with Spanish
 * user messages.
 */
package com.selvedor.app.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.IOException
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object AuthClient {
    /**
     * Read from the "rocoto.backend" system property on every access, so the backend can be
     * redirected at runtime; otherwise the default is used.
     */
    internal val base: String get() = System.getProperty("rocoto.backend") ?: "https://api.backend.example"
    /**
     * Trailing slashes are trimmed so "$supabaseUrl/auth/v1/..." never gets a double slash; authed
     * builds on the untrimmed base instead.
     */
    internal val supabaseUrl get() = base.trimEnd('/')
    /**
     * Sent as the apikey header on every auth call, and as the bearer when no user token is
     * passed.
     */
    internal val anonKey = ""
    /**
     * Sent URL-encoded as redirect_to, and used as the prefix isAuthRedirect matches against.
     */
    val redirectUri = "rocoto://auth/callback"
    private const val PREFS = "rocoto_auth"
    private const val KEY_SESSION = "session"
    /**
     * Holds the PKCE verifier between googleAuthUrl and completeOAuth, so it outlives the app
     * process while the browser is open; its presence is also what lets completeOAuth accept
     * tokens arriving directly in the URL.
     */
    private const val KEY_VERIFIER = "pkce_verifier"

    val bookingUrl: String = "https://cal.com/example-user/example-call"

    /**
     * Null until init runs; persist and the verifier reads and writes quietly skip storage while
     * it is null.
     */
    @Volatile private var prefs: SharedPreferences? = null
    internal val json: Json = ApiClient.json
    internal val http: OkHttpClient by lazy { OkHttpClient.Builder().build() }
    /**
     * Used only by resetSeed; newBuilder shares the connection pool and dispatcher of http.
     */
    private val slowHttp: OkHttpClient by lazy { http.newBuilder().build() }
    internal val jsonMedia = "application/json".toMediaType()
    /**
     * Serialises refreshes in bearer so that callers arriving together near expiry trigger one
     * refresh call; the others re-read session once they hold the lock.
     */
    internal val refreshLock = Mutex()

    /**
     * Compose state, so the UI recomposes on sign-in and sign-out; only init and persist assign
     * it.
     */
    var session by mutableStateOf<AuthSession?>(null)
        private set
    val signedIn: Boolean get() = session != null

    /**
     * When set, gate, gateMode, setGateMode, seedState and resetSeed return its answers instead of
     * calling the backend.
     */
    @Volatile
    var renderOverride: AuthRenderSource? = null
        private set
    var lastGate by mutableStateOf<GateDto?>(null)
        private set

    /**
     * Passing null restores the network path; fallback replaces lastGate immediately, including
     * with null.
     */
    fun installRenderSource(source: AuthRenderSource?, fallback: GateDto? = null) {
        renderOverride = source
        lastGate = fallback
    }

    /** Persistent token store (MODE_PRIVATE — it's a credential). */
    fun init(context: Context) {
        // Repeated calls keep the first preferences and do not reload the session.
        if (prefs != null) return
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = p
        // A stored session that fails to decode leaves the user signed out instead of crashing;
        // the unreadable string stays stored until the next persist.
        session = runCatching {
            p.getString(KEY_SESSION, null)?.let { json.decodeFromString(AuthSession.serializer(), it) }
        }.getOrNull()
    }

    /**
     * Memory is updated first, even when prefs is null; apply writes to disk asynchronously.
     */
    internal fun persist(s: AuthSession?) {
        session = s
        val p = prefs ?: return
        if (s == null) p.edit().remove(KEY_SESSION).apply()
        else p.edit().putString(KEY_SESSION, json.encodeToString(AuthSession.serializer(), s)).apply()
    }

    suspend fun signOut() {
        // The token is captured before persist(null) clears it. The local sign-out happens before
        // the logout call, so a failed or thrown logout still leaves the user signed out.
        val s = session
        persist(null)
        lastGate = null
        if (s != null) runCatching { withContext(Dispatchers.IO) { gotrue("logout", "{}", s.accessToken) } }
    }

    /** A bearer that won't expire mid-request: refreshes a little early. */
    internal suspend fun bearer(): String? {
        val s = session ?: return null
        val nowS = System.currentTimeMillis() / 1000
        // An expiresAt of 0 or below means the expiry is unknown (sessionFrom stores 0), so that
        // token is used as-is and never refreshed. Example: expiresAt 1000 at now 900 gives 100 >
        // 60, so the token is returned; at now 950 the gap is 50, so the refresh path runs.
        if (s.expiresAt <= 0 || s.expiresAt - nowS > 60) return s.accessToken
        return refreshLock.withLock {
            // Re-checked under the lock because another caller may already have refreshed while
            // this one waited; in that case the new token is returned without a second call.
            val current = session ?: return@withLock null
            if (current.expiresAt - System.currentTimeMillis() / 1000 > 60) {
                return@withLock current.accessToken
            }
            // Without a refresh token the session cannot be renewed, so the user is signed out.
            // This happens, for example, after URL tokens arrive without refresh_token.
            if (current.refreshToken.isBlank()) {
                persist(null)
                return@withLock null
            }
            val body = buildJsonObject { put("refresh_token", current.refreshToken) }.toString()
            // A failed request keeps the current token; a rejected refresh signs out.
            val resp = runCatching { gotrue("token?grant_type=refresh_token", body) }.getOrNull()
                ?: return@withLock current.accessToken
            // A non-2xx reply means the refresh was rejected, which signs the user out.
            if (!resp.ok) {
                persist(null)
                return@withLock null
            }
            // A 2xx reply that lacks a usable access_token also signs the user out.
            val refreshed = sessionFrom(resp.body) ?: run {
                persist(null)
                return@withLock null
            }
            persist(refreshed)
            refreshed.accessToken
        }
    }

    /**
     * Posts JSON on the IO dispatcher and returns a Raw for any HTTP status; only transport errors
     * throw.
     */
    private suspend fun gotrue(path: String, body: String, bearerToken: String? = null): Raw =
        withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url("$supabaseUrl/auth/v1/$path")
                .header("apikey", anonKey)
                .header("Authorization", "Bearer ${bearerToken ?: anonKey}")
                .post(body.toRequestBody(jsonMedia))
                .build()
            // use closes the response; a missing body becomes an empty string.
            http.newCall(request).execute().use { Raw(it.code, it.body?.string().orEmpty()) }
        }

    internal fun sessionFrom(body: String): AuthSession? {
        // Returns null when the body is not a JSON object or carries a blank access_token.
        val el = runCatching { json.parseToJsonElement(body).jsonObject }.getOrNull() ?: return null
        val access = (el["access_token"] as? JsonPrimitive)?.content ?: ""
        if (access.isBlank()) return null
        val refresh = (el["refresh_token"] as? JsonPrimitive)?.content ?: ""
        // The absolute expires_at wins; a relative expires_in is added to the current time.
        // Example: expires_in 3600 at now 1000 gives 4600. If neither field is present, the result
        // is 0, which bearer treats as an unknown expiry.
        val expiresAt = (el["expires_at"] as? JsonPrimitive)?.content?.toLongOrNull()
            ?: (el["expires_in"] as? JsonPrimitive)?.content?.toLongOrNull()?.let {
                System.currentTimeMillis() / 1000 + it
            } ?: 0L
        // The user id and email come from the user object first, then from the JWT's sub and email
        // claims, and otherwise fall back to "".
        val user = el["user"]?.let { runCatching { it.jsonObject }.getOrNull() }
        val claims = jwtClaims(access)
        val userId = (user?.get("id") as? JsonPrimitive)?.content
            ?: (claims?.get("sub") as? JsonPrimitive)?.content ?: ""
        val email = (user?.get("email") as? JsonPrimitive)?.content
            ?: (claims?.get("email") as? JsonPrimitive)?.content ?: ""
        return AuthSession(access, refresh, expiresAt, userId, email)
    }

    private fun jwtClaims(jwt: String): JsonObject? {
        // Reads only the second dot-separated segment, base64url without padding; a token with
        // fewer segments, or one that is not valid base64 or JSON, yields null.
        val part = jwt.split('.').getOrNull(1) ?: return null
        return runCatching {
            val raw = Base64.decode(part, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            json.parseToJsonElement(raw.toString(Charsets.UTF_8)).jsonObject
        }.getOrNull()
    }

    private fun problemFrom(r: Raw): AuthProblem {
        val el = runCatching { json.parseToJsonElement(r.body).jsonObject }.getOrNull()
        fun str(key: String): String = (el?.get(key) as? JsonPrimitive)?.content ?: ""
        // The code comes from error_code or error, and the text from error_description, msg or
        // message. The branches below are tried in order and the first match wins.
        val code = str("error_code").ifBlank { str("error") }
        val text = str("error_description").ifBlank { str("msg") }.ifBlank { str("message") }
        val status = r.code
        val t = text.lowercase()
        return when {
            // Example: a 429 whose code is user_already_exists becomes RateLimited, and a 500
            // whose text says "invalid login credentials" becomes WrongPassword, because the code
            // and text checks come before the status range.
            status == 429 || code == "over_request_rate_limit" || code == "over_email_send_rate_limit" ->
                AuthProblem(AuthProblem.Kind.RateLimited,
                    "Un momento — lo hemos intentado demasiadas veces seguidas. Prueba dentro de un minuto.", status)
            code == "user_already_exists" || t.contains("already registered") || t.contains("already been registered") ->
                AuthProblem(AuthProblem.Kind.AlreadyRegistered,
                    "Ya tienes cuenta con ese correo. Entra con tu contraseña.", status)
            code == "email_not_confirmed" || t.contains("email not confirmed") ->
                AuthProblem(AuthProblem.Kind.ConfirmEmail,
                    "Te hemos mandado un correo para confirmar la dirección. Ábrelo y vuelve aquí.", status)
            code == "invalid_credentials" || t.contains("invalid login credentials") ->
                AuthProblem(AuthProblem.Kind.WrongPassword,
                    "Ese correo y esa contraseña no cuadran.", status)
            code == "weak_password" || t.contains("password should be") || t.contains("weak password") ->
                AuthProblem(AuthProblem.Kind.WeakPassword,
                    "La contraseña es demasiado corta. Ponle al menos seis caracteres.", status)
            code == "validation_failed" || t.contains("invalid email") || t.contains("unable to validate email") ->
                AuthProblem(AuthProblem.Kind.BadEmail,
                    "Ese correo no parece una dirección válida.", status)
            status in 500..599 ->
                AuthProblem(AuthProblem.Kind.Unavailable,
                    "No hemos podido entrar ahora mismo. Vuelve a intentarlo en un momento.", status)
            else ->
                AuthProblem(AuthProblem.Kind.Unknown,
                    "No hemos podido entrar. Vuelve a intentarlo.", status)
        }
    }

    // MARK: Email + password

    /** Throws [AuthProblem], with [AuthProblem.Kind.ConfirmEmail] when the
     *  account needs email confirmation before a session opens. */
    suspend fun signUp(email: String, password: String) {
        val body = buildJsonObject {
            put("email", email.trim().lowercase())
            put("password", password)
        }.toString()
        val r = gotrue("signup", body)
        if (!r.ok) throw problemFrom(r)
        // A 2xx reply with no session means confirmation is pending. It is reported by throwing
        // ConfirmEmail even though the request succeeded.
        val s = sessionFrom(r.body)
        if (s != null) persist(s) else throw AuthProblem(
            AuthProblem.Kind.ConfirmEmail,
            "Te hemos mandado un correo para confirmar la dirección. Ábrelo y vuelve aquí.",
        )
    }

    suspend fun signIn(email: String, password: String) {
        val body = buildJsonObject {
            put("email", email.trim().lowercase())
            put("password", password)
        }.toString()
        // Same email normalisation as signUp; a 2xx reply without a usable session throws Unknown.
        val r = gotrue("token?grant_type=password", body)
        if (!r.ok) throw problemFrom(r)
        persist(sessionFrom(r.body)
            ?: throw AuthProblem(AuthProblem.Kind.Unknown, "No hemos podido entrar. Vuelve a intentarlo."))
    }

    // MARK: Google — PKCE, verifier survives the round trip

    fun googleAuthUrl(): String {
        val verifier = randomVerifier()
        // Stored before the URL is returned so completeOAuth can read it after the browser comes
        // back; before init, nothing is stored.
        prefs?.edit()?.putString(KEY_VERIFIER, verifier)?.apply()
        // The challenge is base64url without padding of the SHA-256 of the verifier's ASCII bytes.
        val challenge = s256(verifier)
        val redirect = java.net.URLEncoder.encode(redirectUri, "UTF-8")
        return "$supabaseUrl/auth/v1/authorize?provider=google" +
            "&redirect_to=$redirect" +
            "&code_challenge=$challenge&code_challenge_method=s256"
    }

    /**
     * Finishes the OAuth round trip. Handles both shapes: a `code` (PKCE — we
     * exchange it with our stored verifier) and tokens straight in the
     * fragment/query, taken only for a Google sign-in started from this app.
     * Returns true when a session opened, false when the URL carries neither
     * or carries tokens without a sign-in started here.
     */
    suspend fun completeOAuth(url: String): Boolean {
        // Query and fragment parameters are merged, with the fragment winning on duplicate keys.
        val params = urlParams(url)
        // error_description is checked before error so its fuller text reaches humanOauthError.
        params["error_description"]?.let { throw AuthProblem(AuthProblem.Kind.Unknown, humanOauthError(it)) }
        params["error"]?.let { throw AuthProblem(AuthProblem.Kind.Unknown, humanOauthError(it)) }

        val access = params["access_token"]?.takeIf { it.isNotBlank() }
        if (access != null) {
            // Direct tokens are accepted only while a verifier is pending, that is, after
            // googleAuthUrl ran in this app. The verifier is then removed, so the same URL returns
            // false a second time.
            val pending = prefs?.getString(KEY_VERIFIER, null)
            if (pending.isNullOrEmpty()) return false
            prefs?.edit()?.remove(KEY_VERIFIER)?.apply()
            // expires_in defaults to 3600 seconds. An absent refresh_token is stored as "", so
            // bearer signs the user out once the token nears expiry.
            val expiresIn = params["expires_in"]?.toLongOrNull() ?: 3600
            val claims = jwtClaims(access)
            persist(AuthSession(
                accessToken = access,
                refreshToken = params["refresh_token"] ?: "",
                expiresAt = System.currentTimeMillis() / 1000 + expiresIn,
                userId = (claims?.get("sub") as? JsonPrimitive)?.content ?: "",
                email = (claims?.get("email") as? JsonPrimitive)?.content ?: "",
            ))
            return true
        }
        val code = params["code"]?.takeIf { it.isNotBlank() } ?: return false
        // Without a stored verifier, an empty one is sent and the exchange is left to the server's
        // judgement.
        val verifier = prefs?.getString(KEY_VERIFIER, null) ?: ""
        val exchange = buildJsonObject {
            put("auth_code", code)
            put("code_verifier", verifier)
        }.toString()
        val r = gotrue("token?grant_type=pkce", exchange)
        // The verifier is removed whatever the outcome, before the status is checked, so reusing
        // the same code later sends an empty verifier.
        prefs?.edit()?.remove(KEY_VERIFIER)?.apply()
        if (!r.ok) throw problemFrom(r)
        persist(sessionFrom(r.body)
            ?: throw AuthProblem(AuthProblem.Kind.Unknown, "No hemos podido entrar con Google."))
        return true
    }

    fun isAuthRedirect(url: String?): Boolean =
        url != null && url.startsWith(redirectUri.substringBefore("?"))

    /** Turns an OAuth error into a sentence for the user. */
    private fun humanOauthError(raw: String): String {
        // "access_denied" or any text containing "cancel" gives the cancelled message; everything
        // else gives the generic Google failure message.
        val s = raw.lowercase()
        return when {
            s.contains("access_denied") || s.contains("cancel") -> "Has cancelado la entrada con Google."
            else -> "Google no ha podido confirmarnos quién eres. Prueba con tu correo."
        }
    }

    private fun urlParams(url: String): Map<String, String> {
        val out = mutableMapOf<String, String>()
        // Pairs without "=", or with an empty key, are skipped. Values are URL-decoded and fall
        // back to the raw text when malformed; blank keys or values are dropped.
        fun eat(query: String?) {
            if (query.isNullOrBlank()) return
            for (pair in query.split('&')) {
                val eq = pair.indexOf('=')
                if (eq <= 0) continue
                val k = pair.substring(0, eq)
                val v = runCatching { java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8") }
                    .getOrElse { pair.substring(eq + 1) }
                if (k.isNotBlank() && v.isNotBlank()) out[k] = v
            }
        }
        val hashIndex = url.indexOf('#')
        val head = if (hashIndex >= 0) url.substring(0, hashIndex) else url
        val fragment = if (hashIndex >= 0) url.substring(hashIndex + 1) else null
        // The fragment is parsed after the query, so for "x?a=1#a=2" the map holds a=2.
        head.substringAfter('?', "").let { eat(it) }
        fragment?.let { eat(it) }
        return out
    }

    private fun randomVerifier(): String {
        // 64 random bytes encode to 86 base64url characters without padding.
        val bytes = ByteArray(64)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    private fun s256(verifier: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII))
        return Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    // MARK: Authed backend calls

    private suspend fun authed(
        path: String,
        method: String = "GET",
        body: String? = null,
        client: OkHttpClient = http,
        allow: Set<Int> = emptySet(),
        attempts: Int = 4,
    ): Raw = withContext(Dispatchers.IO) {
        // Only IOException from execute is retried, immediately and with no delay. bearer is
        // called on every attempt, so a refresh between attempts is picked up.
        var failure: IOException? = null
        repeat(attempts) {
            val builder = Request.Builder().url(base + path)
            // With no session, the request goes out without an Authorization header.
            bearer()?.let { builder.header("Authorization", "Bearer $it") }
            builder.method(method, body?.toRequestBody(jsonMedia))
            val raw = try {
                client.newCall(builder.build()).execute().use { Raw(it.code, it.body?.string().orEmpty()) }
            } catch (e: IOException) {
                failure = e
                return@repeat
            }
            // Codes in [allow] go back to the caller instead of failing the call.
            if (raw.ok || raw.code in allow) return@withContext raw
            // Any HTTP reply ends the loop: non-allowed, non-2xx codes throw at once instead of
            // retrying, because the throw sits outside the try.
            throw IOException("HTTP ${raw.code} for $path")
        }
        // After every attempt has failed, the last transport error is rethrown; attempts of 0
        // throws the fallback message.
        throw failure ?: IOException("No attempt made for $path")
    }

    // MARK: The gate

    /** Asks the backend for the gate verdict; blank fields are left out of the request. */
    suspend fun gate(business: String? = null, name: String? = null, ref: String? = null): GateDto {
        // Blank or whitespace-only arguments are left out, so gate(business = "  ") sends a
        // bodiless GET, while any kept field switches the call to POST.
        val body = buildJsonObject {
            business?.trim()?.takeIf { it.isNotBlank() }?.let { put("business", it) }
            name?.trim()?.takeIf { it.isNotBlank() }?.let { put("name", it) }
            ref?.trim()?.takeIf { it.isNotBlank() }?.let { put("ref", it) }
        }
        renderOverride?.let {
            // The override receives the untrimmed arguments, with null turned into "".
            val mapped = it.gate(business.orEmpty(), name.orEmpty(), ref.orEmpty())
            lastGate = mapped
            return mapped
        }
        val r = if (body.isEmpty()) authed("/api/app/gate")
        else authed("/api/app/gate", "POST", body.toString())
        // lastGate changes only when decoding succeeds; a decode failure throws and keeps the
        // previous verdict.
        return json.decodeFromString(GateDto.serializer(), r.body).also { lastGate = it }
    }

    // MARK: Wizard

    /** Null when the token is gone (404). */
    suspend fun wizard(token: String): WizardDto? = withContext(Dispatchers.IO) {
        // 404 is allowed through so it can become null; any other non-2xx code throws.
        val r = authed("/api/app/wizard/$token", allow = setOf(404))
        if (r.code == 404) null else json.decodeFromString(WizardDto.serializer(), r.body)
    }

    suspend fun saveStep(token: String, stepId: String, value: JsonObject, submit: Boolean = false): StepResult =
        withContext(Dispatchers.IO) {
            val body = buildJsonObject {
                put("step", stepId)
                put("value", value)
                put("submit", submit)
            }.toString()
            val r = authed("/api/app/wizard/$token/step", "POST", body, allow = setOf(402, 404))
            // 402 and 404 are mapped before decoding. After that, submitted outranks incomplete,
            // and incomplete covers both error "incomplete" and ok false, with a default message
            // when the server's is blank.
            if (r.code == 402) return@withContext StepResult.PaymentRequired
            if (r.code == 404) return@withContext StepResult.TokenGone
            val dto = json.decodeFromString(WizardDto.serializer(), r.body)
            when {
                dto.submitted -> StepResult.Submitted(dto.waitlist)
                dto.error == "incomplete" || !dto.ok -> StepResult.Incomplete(dto, dto.missing, dto.message.ifBlank { "Todavía falta algo por contestar antes de terminar." })
                else -> StepResult.Saved(dto)
            }
        }

    /** A checkout URL for the build, or null when the reply carries none. */
    suspend fun checkoutUrl(token: String): String? = withContext(Dispatchers.IO) {
        val r = authed("/api/app/wizard/$token/checkout", "POST", "{}")
        // A missing url, JSON null or blank url gives null; a body that is not a JSON object
        // throws.
        stringOf(json.parseToJsonElement(r.body).jsonObject, "url").ifBlank { null }
    }

    /** Uploads a catalogue file and returns what the backend made of it. */
    suspend fun uploadCatalogue(
        path: String,
        filename: String,
        bytes: ByteArray,
        mime: String,
    ): CatalogueUploadDto = withContext(Dispatchers.IO) {
        val body = buildJsonObject {
            put("path", path)
            put("filename", filename)
            put("mime", mime)
            // The bytes go as standard base64 without line breaks, so the request body is roughly
            // four thirds of the file size.
            put("data", Base64.encodeToString(bytes, Base64.NO_WRAP))
        }.toString()
        json.decodeFromString(CatalogueUploadDto.serializer(), authed("/api/app/catalogue", "POST", body).body)
    }

    /** Matching results for the given item path. */
    suspend fun matching(path: String): MatchingDto =
        withContext(Dispatchers.IO) {
            // The path is URL-encoded so slashes and spaces survive inside the query string.
            val r = authed("/api/app/matching?path=" + URLEncoder.encode(path, "UTF-8"))
            json.decodeFromString(MatchingDto.serializer(), r.body)
        }

    // MARK: Gate mode

    suspend fun gateMode(): GateModeDto {
        renderOverride?.let { return it.gateMode() }
        // Any non-2xx reply throws from authed before decoding is attempted.
        return json.decodeFromString(GateModeDto.serializer(), authed("/api/app/gate-mode").body)
    }

    suspend fun setGateMode(mode: String): GateModeDto {
        renderOverride?.let { return it.setGateMode(mode) }
        val r = authed("/api/app/gate-mode", "POST", buildJsonObject { put("mode", mode) }.toString())
        // The server's mode wins when the reply carries one; an unreadable reply falls back to the
        // requested mode instead of failing.
        val parsed = (runCatching { json.parseToJsonElement(r.body).jsonObject }.getOrNull()
            ?.get("mode") as? JsonPrimitive)?.content
        return GateModeDto(parsed ?: mode)
    }

    // MARK: Seed — the test world

    suspend fun seedState(): SeedStateDto {
        renderOverride?.let { return it.seedState() }
        return json.decodeFromString(SeedStateDto.serializer(), authed("/api/app/seed").body)
    }

    suspend fun resetSeed(): SeedResetDto {
        renderOverride?.let { return it.resetSeed() }
        // Uses slowHttp with a single attempt, so a dropped connection is not retried; a 503
        // becomes an Unavailable AuthProblem instead of an IOException.
        val r = authed("/api/app/seed/reset", "POST", "{}", client = slowHttp, allow = setOf(503), attempts = 1)
        if (r.code == 503) throw AuthProblem(AuthProblem.Kind.Unavailable,
            "El mundo de prueba todavía no se puede reiniciar desde aquí.", 503)
        return json.decodeFromString(SeedResetDto.serializer(), r.body)
    }

    /**
     * Only 2xx counts as ok; authed and its callers read code directly for allowed statuses.
     */
    internal data class Raw(val code: Int, val body: String) { val ok get() = code in 200..299 }

    // MARK: Helpers

    fun productsOf(value: JsonObject, key: String = "products"): List<WizardProductDto> =
        runCatching {
            // A missing key, or an element that does not decode as a product list, gives an empty
            // list instead of throwing.
            value[key]?.let { json.decodeFromJsonElement(ListSerializer(WizardProductDto.serializer()), it) }
        }.getOrNull() ?: emptyList()

    fun stringsOf(value: JsonObject, key: String): List<String> =
        runCatching {
            // Same fallback as productsOf: a missing key or a non-string list gives an empty list.
            value[key]?.let { json.decodeFromJsonElement(ListSerializer(String.serializer()), it) }
        }.getOrNull() ?: emptyList()

    fun stringOf(value: JsonObject, key: String): String =
        (value[key] as? JsonPrimitive)?.content?.takeIf { it != "null" } ?: ""

    fun doubleOf(value: JsonObject, key: String): Double? =
        (value[key] as? JsonPrimitive)?.content?.toDoubleOrNull()

    fun productsJson(products: List<WizardProductDto>): JsonElement =
        json.encodeToJsonElement(ListSerializer(WizardProductDto.serializer()), products)

    fun stringsJson(items: List<String>): JsonElement =
        json.encodeToJsonElement(ListSerializer(String.serializer()), items)
}
