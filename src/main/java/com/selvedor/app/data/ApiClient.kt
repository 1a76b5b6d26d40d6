/*
 * Wraps the app's backend HTTP API behind one shared OkHttp client that attaches the session
 * bearer token and repairs expired tokens. A request picks up its Authorization header in the
 * interceptor. A 401 reply goes to the authenticator, which either reuses a token another caller
 * already refreshed or forces a refresh, then replays the request once. Refreshes are serialized
 * on refreshGate, so concurrent callers near expiry trigger at most one network refresh at a time.
 * The endpoint functions build URLs from base and run the blocking helpers
 * getBody/postJson/putJson on Dispatchers.IO. The reparto endpoints instead report every failure
 * as a RepartoFault.
 */
package com.selvedor.app.data

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** API client: one shared OkHttp client that carries the session bearer (with silent
 *  refresh), plus the app's endpoint calls. */
object ApiClient {
    /**
     * Decodes every response in this object, and also encodes the request bodies of startCall,
     * customer, setVoice and setWindows.
     */
    val json = Json { jsonSettings() }
    /** Separate config used to encode request bodies. */
    internal val jsonEncodeAll = Json { jsonEncodeAllSettings() }
    /**
     * A getter, not a stored value, so the rocoto.backend system property is read again on each
     * access and a change applies to the next call; without the property a fixed default host is
     * used.
     */
    internal val base: String get() = System.getProperty("rocoto.backend") ?: "https://api.merchant-app.example"

    /** Seconds before expiry at which the access token counts as due for refresh. */
    private const val REFRESH_SKEW_S = 60L

    /** Single-flight guard so concurrent refreshes collapse into one. */
    private val refreshGate = Any()
    /**
     * Runs background refreshes started by mediaAuthHeader. The SupervisorJob keeps one failed
     * launch from cancelling the scope for later ones.
     */
    private val bg = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Every endpoint below goes through this one client, so all of them get the interceptor's
     * bearer, the authenticator's single replay, a 15 s connect timeout and a 30 s read timeout.
     */
    val http = OkHttpClient.Builder()
        // Adds the session bearer unless the request already carries Authorization.
        .addInterceptor { chain ->
            val r = chain.request()
            // A request that already carries Authorization passes unchanged. The authenticator's
            // replay depends on this: its fresh header is not overwritten by the stored token
            // here.
            if (r.header("Authorization") != null) {
                chain.proceed(r)
            } else {
                // This can block on a network refresh when the token is within 60 s of expiry,
                // because currentBearer refreshes synchronously on the calling thread.
                val bearer = currentBearer()
                // A null or blank bearer sends the request without Authorization rather than with
                // an empty "Bearer " header.
                val out = if (!bearer.isNullOrBlank()) {
                    r.newBuilder().header("Authorization", "Bearer $bearer").build()
                } else {
                    r
                }
                chain.proceed(out)
            }
        }
        // Silent JWT refresh: on 401, get a fresh token and replay once. Never retries twice
        // and never touches the auth rail itself.
        .authenticator { _, response ->
            when {
                // One repair attempt per request: if the replay is also 401, stop.
                response.priorResponse != null -> null
                // A 401 on a path under /api/app/ is handed back to the caller as is, with no
                // refresh and no replay.
                isAuthClientRail(response.request.url) -> null
                else -> {
                    // The header that just failed. Comparing against it tells whether the stored
                    // token has changed since this request was sent.
                    val failed = response.request.header("Authorization")
                    // If the stored token is non-blank and differs from the one that failed,
                    // another caller already refreshed and that token is reused without a network
                    // call. Otherwise (no session, blank token, or the same token that failed) a
                    // forced refresh runs.
                    val tok = AuthClient.session?.takeIf { it.accessToken != null }?.let {
                        if (it.accessToken.isBlank() || "Bearer ${it.accessToken}" == failed) {
                            null
                        } else {
                            it.accessToken
                        }
                    } ?: refreshThroughAuthClient(force = true)
                    // Gives up when the refresh produced nothing or the same token that was just
                    // rejected, since replaying it would only get another 401.
                    if (tok.isNullOrBlank()) null
                    else if ("Bearer $tok" == failed) null
                    else response.request.newBuilder()
                        .header("Authorization", "Bearer $tok").build()
                }
            }
        }
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * The bearer header for wire calls that build their own OkHttp requests and so bypass the
     * [http] interceptor. Never waits on the network: when the token is near expiry a refresh
     * is started in the background and the stored token is returned.
     */
    fun mediaAuthHeader(): String? {
        // Without a session no header is produced at all.
        val s = AuthClient.session ?: return null
        // Epoch seconds, the unit compared against expiresAt.
        val now = System.currentTimeMillis() / 1000
        // An expiresAt of 0 or less never counts as near expiry. Example: expiresAt = now + 45
        // gives 45 ≤ 60, so a refresh is launched; now + 90 gives 90 > 60, so none. Repeated calls
        // may launch several refreshes, but the gate plus the non-forced expiry recheck reduce the
        // later ones to reading the fresh token.
        if (s.expiresAt > 0 && s.expiresAt - now <= REFRESH_SKEW_S) {
            bg.launch { refreshThroughAuthClient() }
        }
        // Returns the token stored before the background refresh finishes, even if it is about to
        // expire.
        val current = s.accessToken
        return if (current.isNullOrBlank()) null else "Bearer $current"
    }

    /** The bearer for ApiClient wire calls; refreshes first when the access token is within
     *  [REFRESH_SKEW_S] of expiry. */
    private fun currentBearer(): String? {
        // Unlike mediaAuthHeader, this waits for the refresh and returns its result.
        val s = AuthClient.session ?: return null
        val now = System.currentTimeMillis() / 1000
        // Same rule as mediaAuthHeader: a positive expiresAt at most 60 s ahead, e.g. expiresAt =
        // now + 10 counts as near expiry, expiresAt = 0 never does.
        val nearExpiry = s.expiresAt > 0 && s.expiresAt - now <= REFRESH_SKEW_S
        // The non-forced refresh returns the stored token unchanged if another caller has already
        // pushed expiry beyond the skew.
        return if (nearExpiry) refreshThroughAuthClient(false) else s.accessToken
    }

    /**
     * Refreshes the session and returns the current access token, or null without a session.
     * Single-flight via [refreshGate]: a caller that waited behind another refresh reuses the
     * now-fresh token instead of refreshing again (unless [force]d).
     */
    private fun refreshThroughAuthClient(force: Boolean = false): String? {
        // Holding the gate for the whole refresh, including the blocking network call, makes every
        // other refreshing thread wait rather than start a second refresh.
        synchronized(refreshGate) {
            // A session cleared while waiting ends the refresh with null.
            val s = AuthClient.session ?: return null
            // Another caller may have just refreshed while we waited.
            val nowE = System.currentTimeMillis() / 1000
            // Skipped when forced: the authenticator forces a refresh because the server rejected
            // the token, even if its expiry still looks far away.
            if (!force && s.expiresAt > 0 && s.expiresAt - nowE > REFRESH_SKEW_S) return s.accessToken
            // runBlocking turns the suspend refresh into a blocking call, which this synchronous
            // path needs. runCatching swallows any failure, so a failed refresh is not an error
            // here.
            runCatching { runBlocking { refreshSessionRequest() } }
            // After a failed refresh this is whatever session remains: the old token, or null if
            // the session is gone. The callers' blank/same-token checks then decide whether to
            // replay.
            return AuthClient.session?.accessToken
        }
    }

    /**
     * Compares the encoded path, so the prefix must match exactly as sent on the wire.
     */
    private fun isAuthClientRail(url: HttpUrl): Boolean =
        url.encodedPath.startsWith("/api/app/")

    /**
     * Blocking GET that returns the body text on any 2xx. It must be called off the main thread;
     * the suspend wrappers do this with Dispatchers.IO.
     */
    internal fun getBody(url: String): String {
        // Built without Authorization so the interceptor adds the session bearer.
        val req = Request.Builder().url(url).get().build()
        http.newCall(req).execute().use { resp ->
            val body = resp.body?.string().orEmpty()
            // The body is read before the status check so the exception message carries the
            // server's error text. use closes the response on both paths.
            if (!resp.isSuccessful) throw IOException("GET $url -> HTTP ${resp.code}: $body")
            return body
        }
    }

    suspend fun conversations(): List<ConversationDto> = withContext(Dispatchers.IO) {
        // Asks for at most 200 conversations in one page; no paging cursor is sent.
        val body = getBody("$base/conversations?limit=200")
        json.decodeFromString<ConversationsResponse>(body).conversations
    }

    suspend fun messages(phone: String, after: String? = null): List<MessageDto> = withContext(Dispatchers.IO) {
        // URLEncoder applies form encoding, so a space becomes "+" and a leading "+" in the phone
        // becomes "%2B".
        var q = "limit=100&phone=${java.net.URLEncoder.encode(phone, "UTF-8")}"
        // The after cursor is added only when non-blank, so null and "" both fetch from the start.
        if (!after.isNullOrBlank()) q += "&after=${java.net.URLEncoder.encode(after, "UTF-8")}"
        val body = getBody("$base/messages?$q")
        json.decodeFromString<MessagesBatch>(body).items
    }

    suspend fun search(q: String): SearchResponse = withContext(Dispatchers.IO) {
        val body = getBody("$base/search?q=${java.net.URLEncoder.encode(q, "UTF-8")}")
        json.decodeFromString<SearchResponse>(body)
    }

    suspend fun send(phone: String, text: String): SendResponse = withContext(Dispatchers.IO) {
        // buildJsonObject escapes phone and text, so quotes or newlines in the message cannot
        // break the JSON.
        val payload = buildJsonObject {
            put("phone", phone)
            put("text", text)
        }.toString()
        json.decodeFromString<SendResponse>(postJson("$base/send", payload))
    }

    /** GET /teams — the caller's teams + the active membership. */
    suspend fun teams(): TeamsResponse = withContext(Dispatchers.IO) {
        json.decodeFromString<TeamsResponse>(getBody("$base/teams"))
    }

    /** Switches the active team. */
    suspend fun setActiveTeam(slug: String): SetActiveTeamResponse = withContext(Dispatchers.IO) {
        // The slug is URL-encoded into the path; the body is an empty JSON object.
        json.decodeFromString<SetActiveTeamResponse>(postJson("$base/teams/${java.net.URLEncoder.encode(slug, "UTF-8")}/setActive", "{}"))
    }

    suspend fun activeCalls(): List<CallDto> = withContext(Dispatchers.IO) {
        json.decodeFromString<CallActiveResponse>(getBody("$base/voice/active")).items
    }

    suspend fun callDetail(id: String): CallDto = withContext(Dispatchers.IO) {
        json.decodeFromString<CallItemResponse>(
            getBody("$base/voice/calls/${encodeSegment(id)}"),
        ).item
    }

    /** Live takeover of a call. */
    suspend fun takeover(id: String): TakeoverResponse = withContext(Dispatchers.IO) {
        // The call id goes through encodeSegment, not URLEncoder as in most other paths here.
        val body = postJson("$base/voice/takeover/${encodeSegment(id)}", "{}")
        json.decodeFromString<TakeoverResponse>(body)
    }

    suspend fun startCall(phone: String): String = withContext(Dispatchers.IO) {
        // Encoded through the serializer, so field names and defaults follow StartCallRequest.
        val payload = json.encodeToString(StartCallRequest.serializer(), StartCallRequest(phone = phone))
        // Only the call id is kept from the response; other fields are discarded.
        json.decodeFromString<StartCallResponse>(postJson("$base/voice/start", payload)).callId
    }

    suspend fun customer(phone: String): CustomerSettings = withContext(Dispatchers.IO) {
        // fetch-or-create (POST upsert-by-phone) → full CustomerSettings.
        val payload = json.encodeToString(
            CreateCustomerRequest.serializer(),
            CreateCustomerRequest("+${phone.digits()}"),
        )
        // A POST even though it reads: the server returns the existing customer or creates one for
        // this phone.
        json.decodeFromString<CustomerSettings>(postJson("$base/customers", payload))
    }

    /** The customer's profile; [refresh] asks the server to rebuild it. */
    suspend fun customerProfile(phone: String, refresh: Boolean = false): CustomerProfileDto = withContext(Dispatchers.IO) {
        // The path segment is digits() of the phone, whereas the POST endpoints above send "+"
        // followed by digits().
        val digits = phone.digits()
        json.decodeFromString<CustomerProfileDto>(
            getBody("$base/customers/${java.net.URLEncoder.encode(digits, "UTF-8")}/profile${if (refresh) "?refresh=true" else ""}"),
        )
    }

    /** Sets a contact's autopilot; returns the resulting state. */
    suspend fun setAutopilot(phone: String, on: Boolean): Boolean = withContext(Dispatchers.IO) {
        val digits = phone.digits()
        // Built by string template. on renders as a bare true/false, and flow_json is always sent
        // as explicit null with the toggle.
        val body = """{"autopilot":$on,"flow_json":null}"""
        val resp = putJson("$base/customers/${java.net.URLEncoder.encode(digits, "UTF-8")}", body)
        // Returns the server's resulting autopilot value, which may differ from the requested one.
        json.decodeFromString<ContactPutResp>(resp).autopilot
    }

    /** Orders for a customer's chat card. */
    suspend fun customerOrders(phone: String): CustomerOrdersDto = withContext(Dispatchers.IO) {
        val digits = phone.digits()
        json.decodeFromString<CustomerOrdersDto>(
            getBody("$base/customers/${java.net.URLEncoder.encode(digits, "UTF-8")}/orders"),
        )
    }

    /** Admin reset; returns the raw response JSON. Destructive server-side. */
    suspend fun adminReset(): String = withContext(Dispatchers.IO) {
        // Any 2xx body is returned as raw text without decoding; non-2xx throws from postJson.
        postJson("$base/admin/reset", "{}")
    }

    /** Admin seed-library refresh; returns the raw response JSON. */
    suspend fun adminSeedRefresh(): String = withContext(Dispatchers.IO) {
        postJson("$base/admin/seed/refresh", "{}")
    }

    /** Whether the demo-seed flag is on. */
    suspend fun demoSeedEnabled(): Boolean = withContext(Dispatchers.IO) {
        // Only a body that is exactly true after trimming counts as enabled. Example: "true\n" is
        // true; "TRUE", "{}" or "" are false.
        getBody("$base/admin/seed/enabled").trim() == "true"
    }

    /** Flips the demo-seed flag; returns the resulting state. */
    suspend fun setDemoSeed(enabled: Boolean): Boolean = withContext(Dispatchers.IO) {
        // Same path as the read above, but POST with the flag; the reply is decoded rather than
        // compared as text.
        val raw = postJson("$base/admin/seed/enabled", """{"enabled":$enabled}""")
        json.decodeFromString<DemoSeedEnabledDto>(raw).enabled
    }

    /** The location-seeding consent. */
    suspend fun locationSeed(): LocationSeedDto = withContext(Dispatchers.IO) {
        json.decodeFromString<LocationSeedDto>(getBody("$base/admin/location/enabled"))
    }

    /** Flips the location-seeding consent; returns the new state. */
    suspend fun setLocationSeed(enabled: Boolean): LocationSeedDto = withContext(Dispatchers.IO) {
        val raw = postJson("$base/admin/location/enabled", """{"enabled":$enabled}""")
        json.decodeFromString<LocationSeedDto>(raw)
    }

    /** Turns voice on or off for a contact. */
    suspend fun setVoice(phone: String, enabled: Boolean): VoiceToggleResponse = withContext(Dispatchers.IO) {
        val payload = json.encodeToString(
            VoiceToggleRequest.serializer(),
            VoiceToggleRequest(enabled = enabled, phone = "+${phone.digits()}"),
        )
        json.decodeFromString<VoiceToggleResponse>(postJson("$base/voice/toggle", payload))
    }

    /** Replaces a contact's voice call windows, sent whole. */
    suspend fun setWindows(phone: String, windows: List<CallWindow>): WindowsResponse = withContext(Dispatchers.IO) {
        val payload = json.encodeToString(
            WindowsRequest.serializer(),
            WindowsRequest(windows = windows, phone = "+${phone.digits()}"),
        )
        // PUT, so the list replaces the stored windows; an empty list sends "windows":[].
        json.decodeFromString<WindowsResponse>(putJson("$base/voice/windows", payload))
    }

    suspend fun registerDevice(token: String) {
        withContext(Dispatchers.IO) {
            // The response body is ignored; only a non-2xx status surfaces, as an IOException.
            postJson("$base/devices", buildJsonObject { put("token", token) }.toString())
        }
    }

    suspend fun sendMedia(
        phone: String,
        file: File,
        mime: String,
        kind: String,
        caption: String = "",
    ): SendResponse = withContext(Dispatchers.IO) {
        val url = "$base/send/media"
        // caption is always sent, as an empty part when not given. The file part is named by
        // file.name and typed by the caller's mime.
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("phone", phone)
            .addFormDataPart("kind", kind)
            .addFormDataPart("caption", caption)
            .addFormDataPart("file", file.name, file.asRequestBody(mime.toMediaType()))
            .build()
        // Sent through http, so the interceptor and authenticator apply to uploads as well.
        val req = Request.Builder().url(url).post(form).build()
        http.newCall(req).execute().use { resp ->
            val body = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) throw IOException("POST $url -> HTTP ${resp.code}: $body")
            // Decoding inside use reads the response before it is closed.
            json.decodeFromString<SendResponse>(body)
        }
    }

    suspend fun transcribeVoice(file: File, contentType: String = "audio/ogg"): String = withContext(Dispatchers.IO) {
        val url = "$base/voice/transcribe"
        // The raw file is the body, not a multipart form; its type defaults to audio/ogg.
        val req = Request.Builder().url(url).post(file.asRequestBody(contentType.toMediaType())).build()
        http.newCall(req).execute().use { resp ->
            val body = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) throw IOException("POST $url -> HTTP ${resp.code}: $body")
            // A missing, null or non-primitive "text" yields "" rather than an exception.
            json.parseToJsonElement(body).jsonObject["text"]?.jsonPrimitive?.contentOrNull.orEmpty()
        }
    }

    /**
     * Blocking POST of a ready-made JSON string; returns the body on 2xx and otherwise throws an
     * IOException carrying status and body.
     */
    internal fun postJson(url: String, bodyJson: String): String {
        val req = Request.Builder().url(url)
            .post(bodyJson.toRequestBody("application/json".toMediaType())).build()
        http.newCall(req).execute().use { resp ->
            val body = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) throw IOException("POST $url -> HTTP ${resp.code}: $body")
            return body
        }
    }

    /** POST that also accepts the status codes in [allow]; returns the code and the body. */
    @Throws(IOException::class)
    internal fun postJsonAllowing(url: String, bodyJson: String, allow: Set<Int>): Pair<Int, String> {
        val req = Request.Builder().url(url)
            .post(bodyJson.toRequestBody("application/json".toMediaType())).build()
        http.newCall(req).execute().use { resp ->
            val body = resp.body?.string().orEmpty()
            // Example: allow = {409} returns 409 with the body instead of throwing, while 500
            // still throws. A 2xx is always returned whatever allow holds.
            if (!resp.isSuccessful && resp.code !in allow) {
                throw IOException("POST $url -> HTTP ${resp.code}: $body")
            }
            return resp.code to body
        }
    }

    suspend fun orders(status: String? = null): List<OrderDto> = withContext(Dispatchers.IO) {
        // A null or blank status omits the filter, so all orders are returned.
        val q = if (status.isNullOrBlank()) "" else "?status=${java.net.URLEncoder.encode(status, "UTF-8")}"
        json.decodeFromString<List<OrderDto>>(getBody("$base/orders$q"))
    }

    suspend fun reviewSheet(): List<ReviewItemDto> = withContext(Dispatchers.IO) {
        json.decodeFromString<List<ReviewItemDto>>(getBody("$base/orders/review"))
    }

    suspend fun order(id: String): OrderDto = withContext(Dispatchers.IO) {
        json.decodeFromString<OrderDto>(getBody("$base/orders/${java.net.URLEncoder.encode(id, "UTF-8")}"))
    }

    suspend fun setOrderStatus(id: String, status: String): OrderDto = withContext(Dispatchers.IO) {
        val payload = buildJsonObject { put("status", status) }.toString()
        json.decodeFromString<OrderDto>(
            postJson("$base/orders/${java.net.URLEncoder.encode(id, "UTF-8")}/status", payload),
        )
    }

    suspend fun setOrderLines(id: String, lines: List<OrderLineDto>): OrderDto = withContext(Dispatchers.IO) {
        val payload = buildJsonObject {
            // The lines are encoded with the jsonEncodeAll config and nested under "lines", rather
            // than being the whole body.
            put("lines", jsonEncodeAll.encodeToJsonElement(ListSerializer(OrderLineDto.serializer()), lines))
        }.toString()
        json.decodeFromString<OrderDto>(
            putJson("$base/orders/${java.net.URLEncoder.encode(id, "UTF-8")}/lines", payload),
        )
    }

    suspend fun orderSettings(): DispatchSettingsDto = withContext(Dispatchers.IO) {
        json.decodeFromString<DispatchSettingsDto>(getBody("$base/orders/settings"))
    }

    suspend fun setOrderSettings(s: DispatchSettingsDto): DispatchSettingsDto = withContext(Dispatchers.IO) {
        // Encoded with jsonEncodeAll, while the reply is decoded with json.
        val payload = jsonEncodeAll.encodeToString(DispatchSettingsDto.serializer(), s)
        json.decodeFromString<DispatchSettingsDto>(putJson("$base/orders/settings", payload))
    }

    suspend fun dispatchNow(): DispatchResultDto = withContext(Dispatchers.IO) {
        json.decodeFromString<DispatchResultDto>(postJson("$base/orders/dispatch", "{}"))
    }

    suspend fun reportInbox(): List<ReportItemDto> = withContext(Dispatchers.IO) {
        json.decodeFromString<List<ReportItemDto>>(getBody("$base/reports"))
    }

    suspend fun resolveReport(id: Long): Boolean = withContext(Dispatchers.IO) {
        // The body is not read; the result is true whenever postJson does not throw.
        postJson("$base/reports/$id/resolve", "{}")
        true
    }

    suspend fun customerCard(phone: String): CustomerCardDto = withContext(Dispatchers.IO) {
        val digits = phone.digits()
        json.decodeFromString<CustomerCardDto>(
            getBody("$base/customers/${java.net.URLEncoder.encode(digits, "UTF-8")}/card"),
        )
    }

    suspend fun setErpCode(phone: String, code: String): String = withContext(Dispatchers.IO) {
        val digits = phone.digits()
        val payload = buildJsonObject { put("erp_client_code", code) }.toString()
        val raw = putJson("$base/customers/${java.net.URLEncoder.encode(digits, "UTF-8")}/erp", payload)
        // Returns the server's stored code, or "" when the field is missing or null.
        json.parseToJsonElement(raw).jsonObject["erp_client_code"]?.jsonPrimitive?.contentOrNull.orEmpty()
    }

    suspend fun getStoreWizardState(): JsonObject = withContext(Dispatchers.IO) {
        // Returned as an untyped JsonObject; a non-object body throws when .jsonObject is
        // accessed.
        json.parseToJsonElement(getBody("$base/store/wizard")).jsonObject
    }

    suspend fun saveStoreWizardState(state: JsonObject): JsonObject = withContext(Dispatchers.IO) {
        // The object is sent as given, whole, with no filtering.
        json.parseToJsonElement(putJson("$base/store/wizard", state.toString())).jsonObject
    }

    suspend fun agentChat(agent: String, list: List<AgentChatMsg>): AgentChatReply = withContext(Dispatchers.IO) {
        val payload = buildJsonObject {
            // Wraps the list as {"messages":[...]}.
            put("messages", jsonEncodeAll.encodeToJsonElement(ListSerializer(AgentChatMsg.serializer()), list))
        }.toString()
        json.decodeFromString<AgentChatReply>(
            postJson("$base/agents/${java.net.URLEncoder.encode(agent, "UTF-8")}/chat", payload),
        )
    }

    suspend fun voiceSession(): VoiceSessionDto = withContext(Dispatchers.IO) {
        json.decodeFromString<VoiceSessionDto>(postJson("$base/voice/session", "{}"))
    }

    suspend fun buildWidget(agent: String, spec: String): String = withContext(Dispatchers.IO) {
        val payload = buildJsonObject { put("spec", spec) }.toString()
        val raw = postJson("$base/agents/${java.net.URLEncoder.encode(agent, "UTF-8")}/widget", payload)
        // Returns the "html" field, or "" if it is absent or null.
        json.parseToJsonElement(raw).jsonObject["html"]?.jsonPrimitive?.contentOrNull.orEmpty()
    }

    suspend fun agentAction(agent: String, kind: String, detail: String, label: String): AgentActionReply =
        withContext(Dispatchers.IO) {
            val payload = buildJsonObject {
                put("kind", kind)
                put("detail", detail)
                put("label", label)
            }.toString()
            json.decodeFromString<AgentActionReply>(
                postJson("$base/agents/${java.net.URLEncoder.encode(agent, "UTF-8")}/action", payload),
            )
        }

    suspend fun agentTasks(agent: String): List<AgentTaskDto> = withContext(Dispatchers.IO) {
        json.decodeFromString<List<AgentTaskDto>>(
            getBody("$base/agents/${java.net.URLEncoder.encode(agent, "UTF-8")}/tasks"),
        )
    }

    suspend fun setAgentTask(agent: String, taskKey: String, enabled: Boolean? = null, cadence: String? = null) {
        withContext(Dispatchers.IO) {
            val payload = buildJsonObject {
                // Null arguments are left out, so calling with neither sends {}.
                if (enabled != null) put("enabled", enabled)
                if (cadence != null) put("cadence", cadence)
            }.toString()
            putJson(
                "$base/agents/${java.net.URLEncoder.encode(agent, "UTF-8")}/tasks/${java.net.URLEncoder.encode(taskKey, "UTF-8")}",
                payload,
            )
        }
    }

    suspend fun runAgentTask(agent: String, taskKey: String): TaskResultDto = withContext(Dispatchers.IO) {
        json.decodeFromString<TaskResultDto>(
            postJson(
                "$base/agents/${java.net.URLEncoder.encode(agent, "UTF-8")}/tasks/${java.net.URLEncoder.encode(taskKey, "UTF-8")}/run",
                "{}",
            ),
        )
    }

    suspend fun recommendations(agent: String, status: String = "open"): List<RecommendationDto> =
        withContext(Dispatchers.IO) {
            json.decodeFromString<List<RecommendationDto>>(
                getBody(
                    "$base/agents/${java.net.URLEncoder.encode(agent, "UTF-8")}/recommendations" +
                        "?status=${java.net.URLEncoder.encode(status, "UTF-8")}",
                ),
            )
        }

    suspend fun acceptRecommendation(recId: String) {
        withContext(Dispatchers.IO) {
            postJson("$base/recommendations/${java.net.URLEncoder.encode(recId, "UTF-8")}/accept", "{}")
        }
    }

    suspend fun dismissRecommendation(recId: String) {
        withContext(Dispatchers.IO) {
            postJson("$base/recommendations/${java.net.URLEncoder.encode(recId, "UTF-8")}/dismiss", "{}")
        }
    }

    suspend fun agentMetrics(agent: String): AgentMetricsDto = withContext(Dispatchers.IO) {
        json.decodeFromString<AgentMetricsDto>(
            getBody("$base/agents/${java.net.URLEncoder.encode(agent, "UTF-8")}/metrics"),
        )
    }

    suspend fun conversationBaskets(phone: String): List<BasketRequestDto> = withContext(Dispatchers.IO) {
        // Path uses digits() of the phone, URL-encoded.
        val digits = phone.digits()
        json.decodeFromString<List<BasketRequestDto>>(
            getBody("$base/conversations/${java.net.URLEncoder.encode(digits, "UTF-8")}/baskets"),
        )
    }

    suspend fun acceptBasket(id: String, expectedVersion: Int? = null): BasketRequestDto = withContext(Dispatchers.IO) {
        val payload = buildJsonObject {
            // expected_version is sent only when given; without it the body is {}.
            if (expectedVersion != null) put("expected_version", expectedVersion)
        }.toString()
        json.decodeFromString<BasketRequestDto>(
            postJson("$base/baskets/${java.net.URLEncoder.encode(id, "UTF-8")}/accept", payload),
        )
    }

    suspend fun catalogue(): List<SkuDto> = withContext(Dispatchers.IO) {
        json.decodeFromString<List<SkuDto>>(getBody("$base/catalogue"))
    }

    suspend fun ecomProducts(): List<SkuDto> = withContext(Dispatchers.IO) {
        json.decodeFromString<List<SkuDto>>(getBody("$base/ecom/products"))
    }

    suspend fun editProduct(skuId: String, edit: EcomProductEdit): SkuDto = withContext(Dispatchers.IO) {
        // jsonEncodeAll encodes the edit object as the whole body.
        val payload = jsonEncodeAll.encodeToString(EcomProductEdit.serializer(), edit)
        json.decodeFromString<SkuDto>(
            putJson("$base/ecom/products/${java.net.URLEncoder.encode(skuId, "UTF-8")}", payload),
        )
    }

    suspend fun ecomOrders(status: String? = null): List<OrderDto> = withContext(Dispatchers.IO) {
        val q = if (status.isNullOrBlank()) "" else "?status=${java.net.URLEncoder.encode(status, "UTF-8")}"
        json.decodeFromString<List<OrderDto>>(getBody("$base/ecom/orders$q"))
    }

    suspend fun connectStatus(): ConnectStatusDto = withContext(Dispatchers.IO) {
        json.decodeFromString<ConnectStatusDto>(getBody("$base/connect/status"))
    }

    suspend fun connectOnboard(): ConnectOnboardDto = withContext(Dispatchers.IO) {
        // POST with an empty object; the reply is decoded as ConnectOnboardDto.
        json.decodeFromString<ConnectOnboardDto>(postJson("$base/connect/onboard", "{}"))
    }

    suspend fun billing(): BillingDto = withContext(Dispatchers.IO) {
        json.decodeFromString<BillingDto>(getBody("$base/billing"))
    }

    /**
     * PUT counterpart of postJson, with the same read-then-check order and IOException on non-2xx.
     */
    internal fun putJson(url: String, bodyJson: String): String {
        val req = Request.Builder().url(url)
            .put(bodyJson.toRequestBody("application/json".toMediaType())).build()
        http.newCall(req).execute().use { resp ->
            val body = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) throw IOException("PUT $url -> HTTP ${resp.code}: $body")
            return body
        }
    }

    suspend fun deliveryRange(): DeliveryRangeDto = withContext(Dispatchers.IO) {
        json.decodeFromString<DeliveryRangeDto>(getBody("$base/delivery/range"))
    }

    suspend fun saveDeliveryRange(km: Double, depotLabel: String, lat: Double?, lon: Double?): DeliveryRangeDto =
        withContext(Dispatchers.IO) {
            val payload = buildJsonObject {
                put("km", km)
                put("depot_label", depotLabel)
                // A null lat or lon is written as JSON null rather than left out.
                put("lat", lat)
                put("lon", lon)
            }.toString()
            json.decodeFromString<DeliveryRangeDto>(putJson("$base/delivery/range", payload))
        }

    suspend fun stockLevels(): List<StockLevelDto> = withContext(Dispatchers.IO) {
        json.decodeFromString<List<StockLevelDto>>(getBody("$base/stock"))
    }

    suspend fun stockCapture(
        imagePath: String,
        transcript: String,
        read: List<StockReadLineDto> = emptyList(),
    ): StockCaptureDto = withContext(Dispatchers.IO) {
        val url = "$base/stock/capture"
        // The path is opened when the request body is written, so a missing file fails during the
        // call, not here.
        val image = File(imagePath)
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("image", image.name, image.asRequestBody(imageMime(image.name).toMediaType()))
            .addFormDataPart("transcript", transcript)
            .addFormDataPart("read", jsonEncodeAll.encodeToString(ListSerializer(StockReadLineDto.serializer()), read))
            .build()
        val req = Request.Builder().url(url).post(form).build()
        http.newCall(req).execute().use { resp ->
            val body = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) throw IOException("POST $url -> HTTP ${resp.code}: $body")
            json.decodeFromString<StockCaptureDto>(body)
        }
    }

    suspend fun applyStockCapture(captureId: Long, read: List<StockReadLineDto>): Int = withContext(Dispatchers.IO) {
        val payload = buildJsonObject {
            put("read", jsonEncodeAll.encodeToJsonElement(ListSerializer(StockReadLineDto.serializer()), read))
        }.toString()
        val raw = postJson("$base/stock/capture/$captureId/apply", payload)
        // A missing or non-integer written field reads as 0.
        json.parseToJsonElement(raw).jsonObject["written"]?.jsonPrimitive?.intOrNull ?: 0
    }

    /** Content type for an image file, by extension; JPEG otherwise. */
    internal fun imageMime(name: String): String = when {
        // Matching ignores case: "IMG_1.PNG" gives image/png. "a.jpg", "a.gif" or a name without
        // extension all fall to image/jpeg.
        name.endsWith(".png", ignoreCase = true) -> "image/png"
        name.endsWith(".webp", ignoreCase = true) -> "image/webp"
        name.endsWith(".heic", ignoreCase = true) -> "image/heic"
        else -> "image/jpeg"
    }

    suspend fun reparto(dayIso: String): List<RepartoStopDto> = withContext(Dispatchers.IO) {
        // Uses repartoGet, so failures arrive as RepartoFault rather than IOException. Unlike
        // repartoDay, the day is always sent.
        json.decodeFromString<List<RepartoStopDto>>(
            repartoGet("$base/reparto/stops?day=${java.net.URLEncoder.encode(dayIso, "UTF-8")}"),
        )
    }

    /** Maps a non-2xx body to a [RepartoFault]: the body's `error`/`detail`, else `http_<status>`. */
    internal fun repartoFault(status: Int, body: String): RepartoFault {
        // A body that is not a JSON object (HTML, empty) leaves obj null, so every field reads as
        // "".
        val obj = runCatching { json.parseToJsonElement(body).jsonObject }.getOrNull()
        // Only string primitives count: "error": 5 or "error": null reads as "".
        fun str(key: String): String =
            (obj?.get(key) as? JsonPrimitive)?.takeIf { it.isString }?.content ?: ""
        val error = str("error")
        // Example: status 409 with {"error":"x","detail":"y"} gives RepartoFault("x", "y", 409);
        // status 502 with body "Bad Gateway" gives RepartoFault("http_502", "", 502).
        return if (error.isNotBlank()) {
            RepartoFault(error, str("detail"), status)
        } else {
            RepartoFault("http_$status", "", status)
        }
    }

    /**
     * Unlike getBody, the response is fully read and closed before the status is checked, and
     * transport errors are converted too, so callers see only RepartoFault.
     */
    internal fun repartoGet(url: String): String {
        val req = Request.Builder().url(url).get().build()
        val (code, body) = try {
            http.newCall(req).execute().use { resp -> resp.code to resp.body?.string().orEmpty() }
        } catch (e: IOException) {
            // Status 0 marks a failure with no HTTP response; the IOException is kept as the
            // cause.
            throw RepartoFault("sin_conexion", "", 0, e)
        }
        // Any status outside 200..299 goes through repartoFault, including 3xx that OkHttp does
        // not follow.
        if (code !in 200 until 300) throw repartoFault(code, body)
        return body
    }

    /**
     * POST variant of repartoGet with the same fault mapping.
     */
    internal fun repartoPost(url: String, bodyJson: String): String {
        val req = Request.Builder().url(url)
            .post(bodyJson.toRequestBody("application/json".toMediaType())).build()
        val (code, body) = try {
            http.newCall(req).execute().use { resp -> resp.code to resp.body?.string().orEmpty() }
        } catch (e: IOException) {
            throw RepartoFault("sin_conexion", "", 0, e)
        }
        if (code !in 200 until 300) throw repartoFault(code, body)
        return body
    }

    suspend fun repartoDay(dayIso: String = ""): RepartoDayDto = withContext(Dispatchers.IO) {
        // A blank day omits the query entirely.
        val q = if (dayIso.isBlank()) "" else "?day=${java.net.URLEncoder.encode(dayIso, "UTF-8")}"
        json.decodeFromString<RepartoDayDto>(repartoGet("$base/reparto/day$q"))
    }

    suspend fun repartoDelivered(stopId: Long, lat: Double? = null, lon: Double? = null): RepartoStopStateDto =
        withContext(Dispatchers.IO) {
            val payload = buildJsonObject {
                // Both coordinates are always sent, as JSON null when unknown.
                put("lat", lat)
                put("lon", lon)
            }.toString()
            decodeStopState(repartoPost("$base/reparto/stops/$stopId/delivered", payload))
        }

    suspend fun repartoFailed(stopId: Long, reason: String): RepartoStopStateDto = withContext(Dispatchers.IO) {
        val payload = buildJsonObject { put("reason", reason) }.toString()
        decodeStopState(repartoPost("$base/reparto/stops/$stopId/failed", payload))
    }

    suspend fun repartoNote(stopId: Long, note: String): RepartoStopStateDto = withContext(Dispatchers.IO) {
        val payload = buildJsonObject { put("note", note) }.toString()
        decodeStopState(repartoPost("$base/reparto/stops/$stopId/note", payload))
    }

    suspend fun repartoPhoto(stopId: Long, photo: File): RepartoStopStateDto = withContext(Dispatchers.IO) {
        // The photo part type is chosen by imageMime from the file name.
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("photo", photo.name, photo.asRequestBody(imageMime(photo.name).toMediaType()))
            .build()
        val req = Request.Builder().url("$base/reparto/stops/$stopId/photo").post(form).build()
        // Repeats repartoPost's error mapping for a multipart body.
        val (code, body) = try {
            http.newCall(req).execute().use { resp -> resp.code to resp.body?.string().orEmpty() }
        } catch (e: IOException) {
            throw RepartoFault("sin_conexion", "", 0, e)
        }
        if (code !in 200 until 300) throw repartoFault(code, body)
        // Decoded after the use block, from the body string already read.
        decodeStopState(body)
    }

    /** Decodes `{stop, proof_url}`; a top-level `proof_url` fills the stop's when that is blank. */
    internal fun decodeStopState(raw: String): RepartoStopStateDto {
        // The reply must be a JSON object; anything else throws from the parser, not as a
        // RepartoFault.
        val obj = json.parseToJsonElement(raw).jsonObject
        val dto = obj["stop"]?.let { json.decodeFromJsonElement(RepartoStopStateDto.serializer(), it) }
            ?: throw RepartoFault("respuesta_incompleta", "", 200)
        // Only a non-blank string proof_url is used, and it never overwrites a non-blank proof_url
        // already in the stop.
        val proof = (obj["proof_url"] as? JsonPrimitive)?.takeIf { it.isString }?.content ?: ""
        return if (proof.isNotBlank() && dto.proof_url.isBlank()) dto.copy(proof_url = proof) else dto
    }

    suspend fun repartoCobro(phone: String): RepartoCobroDto = withContext(Dispatchers.IO) {
        val digits = phone.digits()
        // Sends digits() of the phone as a query parameter, not in the path.
        json.decodeFromString<RepartoCobroDto>(
            repartoGet("$base/reparto/cobro?phone=${java.net.URLEncoder.encode(digits, "UTF-8")}"),
        )
    }

    suspend fun repartoSettle(
        orderIds: List<String>,
        method: String,
        creditKind: String = "",
        stopId: Long? = null,
        note: String = "",
    ): CobroOutcome = withContext(Dispatchers.IO) {
        val payload = buildJsonObject {
            // Each id becomes a JSON string; an empty list sends [].
            put("order_ids", JsonArray(orderIds.map { JsonPrimitive(it) }))
            put("method", method)
            put("credit_kind", creditKind)
            // stop_id is sent as JSON null when absent, while credit_kind and note default to "".
            put("stop_id", stopId)
            put("note", note)
        }.toString()
        decodeCobro(repartoPost("$base/reparto/cobro/settle", payload))
    }

    suspend fun repartoLink(orderIds: List<String>): RepartoLinkDto = withContext(Dispatchers.IO) {
        val payload = buildJsonObject {
            put("order_ids", JsonArray(orderIds.map { JsonPrimitive(it) }))
        }.toString()
        json.decodeFromString<RepartoLinkDto>(repartoPost("$base/reparto/cobro/link", payload))
    }

    /** `pagado: true` means the charge settled; anything else is a payment link. */
    internal fun decodeCobro(raw: String): CobroOutcome {
        val obj = json.parseToJsonElement(raw).jsonObject
        // Only a primitive whose content is exactly true or false is accepted. Example: true or
        // "true" settles; "yes", 1, null or a missing field all go to Link.
        val paid = (obj["pagado"] as? JsonPrimitive)?.content?.toBooleanStrictOrNull() == true
        return if (paid) {
            // The whole top-level object is decoded into the settle DTO, not a nested field.
            CobroOutcome.Settled(json.decodeFromJsonElement(RepartoSettleDto.serializer(), obj))
        } else {
            CobroOutcome.Link(json.decodeFromJsonElement(RepartoLinkDto.serializer(), obj))
        }
    }

    suspend fun repartoAvisoOptions(avisoId: Long): AvisoQuestionDto = withContext(Dispatchers.IO) {
        json.decodeFromString<AvisoQuestionDto>(repartoGet("$base/reparto/avisos/$avisoId"))
    }

    suspend fun repartoResolveAviso(avisoId: Long, choice: String, note: String = ""): AvisoResolutionDto =
        withContext(Dispatchers.IO) {
            val payload = buildJsonObject {
                put("choice", choice)
                put("note", note)
            }.toString()
            // choice and note are both always sent; note defaults to "".
            json.decodeFromString<AvisoResolutionDto>(repartoPost("$base/reparto/avisos/$avisoId/resolve", payload))
        }

    suspend fun holdsReadCap(): Boolean = withContext(Dispatchers.IO) {
        // Same exact "true" text test as demoSeedEnabled; any other body, including a JSON object,
        // reads as false.
        getBody("$base/caps/read").trim() == "true"
    }
}
