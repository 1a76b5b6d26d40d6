// Stand-in for the app's backend (ApiClient, AuthClient incl. GoTrue /auth/v1, CatalogueIntake,
// SeedProfilesApi): one local HTTP server with in-memory state seeded from seed.json.
package com.selvedor.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalTime
import java.util.Base64
import javax.imageio.ImageIO

internal class Account(val id: String, val email: String, var password: String, var name: String, var role: String, var business: String) {
    var status = "waiting" // waiting | approved | live
    var paid = false
    val teams = LinkedHashMap<String, String>() // tenant slug -> team role
    var active = ""
    var wizard = ""
    val answers = HashMap<String, JsonObject>()
    var ref = ""
}

internal class Tenant(val slug: String, var name: String, var city: String, val seeded: Boolean) {
    val lists = HashMap<String, MutableList<JsonObject>>()
    val props = HashMap<String, JsonObject>()
    var demoSeed = seeded
    var locationSeed = seeded
    operator fun get(k: String): MutableList<JsonObject> = lists.getOrPut(k) { mutableListOf() }
    fun prop(k: String) = props[k] ?: JsonObject(emptyMap())
    fun customer(phone: String) = this["customers"].find { digits(it.s("phone")) == digits(phone) }
    fun order(id: String) = this["orders"].find { it.s("id") == id }
    val scope get() = "t.$slug"
}

object Backend {
    /** Lifetime of issued access tokens; a test may shorten it to force a refresh. */
    @Volatile var tokenSeconds = 3600L
    /** The account "Sign in with Google" signs into (created as a prospect if unknown). */
    @Volatile var googleEmail = ""
    var base = ""; private set

    internal val accounts = LinkedHashMap<String, Account>()
    internal val tenants = LinkedHashMap<String, Tenant>()
    internal val profiles = mutableListOf<JsonObject>()
    internal var activeProfile = ""
    internal var gateMode = "invite"
    internal val media = HashMap<String, Pair<String, ByteArray>>()
    internal lateinit var seed: JsonObject
    private val access = HashMap<String, Pair<String, Long>>() // token -> email, expiry
    private val refresh = HashMap<String, String>()
    private val codes = HashMap<String, Pair<String, String>>() // pkce code -> email, challenge
    private var seq = 100
    private var server: HttpServer? = null
    private val routes = Routes().apply { auth(); onboarding(); merchant(); intake() }

    /** Starts the server (once) on a free port, sets System property `rocoto.backend` to its URL and returns it. */
    @Synchronized fun start(): String {
        server?.let { return base }
        // The app's clients read the URL once per process, so a restart keeps the port when it can.
        val port = base.substringAfterLast(':', "0").toInt()
        server = (runCatching { HttpServer.create(InetSocketAddress("127.0.0.1", port), 0) }.getOrNull() ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0))
            .apply { createContext("/") { handle(it) }; start() }
        base = "http://127.0.0.1:${server!!.address.port}"
        System.setProperty("rocoto.backend", base)
        if (!::seed.isInitialized) reset()
        return base
    }

    @Synchronized fun stop() { server?.stop(0); server = null }

    /** Everything back to seed.json (accounts, tenants, gate mode, profiles); issued tokens stay valid. */
    @Synchronized fun reset() {
        val text = System.getProperty("rocoto.seed")?.let { File(it).readText() } ?: Backend::class.java.getResource("/seed.json")?.readText()
            ?: listOf("stubs/backend/seed.json", "../stubs/backend/seed.json").map(::File).first { it.exists() }.readText()
        seed = Json.parseToJsonElement(text).jsonObject
        // New ids count on past every number the seed's ids hold, and past those already handed out.
        seq = maxOf(seq, Regex("\"id\"\\s*:\\s*\"[^\"\\d]*(\\d+)\"").findAll(text).maxOfOrNull { it.groupValues[1].toInt() } ?: 0)
        googleEmail = seed.s("google_email")
        gateMode = seed.s("gate_mode")
        accounts.clear(); tenants.clear(); media.clear(); profiles.clear()
        seed.a("tenants").forEach { tenants[it.s("slug")] = loadTenant(it.s("slug")) }
        seed.a("accounts").forEach { o ->
            val a = Account(o.s("id"), o.s("email"), o.s("password"), o.s("name"), o.s("role"), o.s("business"))
            a.status = o.s("status").ifBlank { "live" }; a.paid = o.b("paid") == true; a.wizard = o.s("wizard")
            o.o("teams").forEach { (k, v) -> a.teams[k] = (v as JsonPrimitive).content }
            a.active = a.teams.keys.firstOrNull() ?: ""
            o.o("answers").forEach { (k, v) -> a.answers[k] = v.jsonObject }
            accounts[a.email] = a
        }
        val world = seed.a("tenants")[0].s("name")
        profiles += obj("id" to "p-semilla", "name" to "$world (semilla)", "business" to world, "origin" to "builtin", "_skus" to seed.a("tenants")[0].a("skus"))
        activeProfile = "p-semilla"
    }

    /** Marks an account paid, as a finished checkout would; only tests call this. */
    @Synchronized fun markPaid(email: String) { accounts[email.lowercase()]?.paid = true }

    /** A fresh copy of a seeded tenant, its "@d<days> HH:MM" dates counted from today; today's hours are squeezed, in order, before now.
     *  A "@media/<name>" becomes the URL of a file made here: a plain tone for a .wav, a plain picture otherwise. */
    internal fun loadTenant(slug: String): Tenant {
        val latest = Regex("\"@d0 ([0-9:]+)\"").findAll(seed.toString()).maxOfOrNull { LocalTime.parse(it.groupValues[1]).toSecondOfDay() } ?: 1
        val squeeze = minOf(1.0, maxOf(0, LocalTime.now(ZONE).toSecondOfDay() - 1) / latest.toDouble())
        val o = dated(seed.a("tenants").first { it.s("slug") == slug }, squeeze) as JsonObject
        val t = Tenant(slug, o.s("name"), o.s("city"), true)
        o.forEach { (k, v) -> if (v is JsonArray) t[k].addAll(v.map { it.jsonObject }) else if (v is JsonObject) t.props[k] = v }
        t["orders"].replaceAll { it.with("customer_name" to t.customer(it.s("phone_number"))?.s("business"), "updated_at" to it.s("created_at")) }
        return t
    }

    private fun dated(e: JsonElement, squeeze: Double): JsonElement = when {
        e is JsonObject -> JsonObject(e.mapValues { dated(it.value, squeeze) })
        e is JsonArray -> JsonArray(e.map { dated(it, squeeze) })
        e is JsonPrimitive && e.isString && e.content.startsWith("@d") -> {
            val p = e.content.removePrefix("@d").split(' ')
            val days = p[0].toLong()
            val day = today().plusDays(days)
            val f = if (days == 0L) squeeze else 1.0
            JsonPrimitive(p.getOrNull(1)?.let { day.atTime(LocalTime.ofNanoOfDay((LocalTime.parse(it).toNanoOfDay() * f).toLong())).atZone(ZONE).toOffsetDateTime().toString() } ?: day.toString())
        }
        e is JsonPrimitive && e.isString && e.content.startsWith("@media/") -> {
            val name = e.content.removePrefix("@media/")
            media.getOrPut(name) { if (name.endsWith(".wav")) "audio/wav" to tone(5) else "image/png" to picture() }
            JsonPrimitive("$base/media/$name")
        }
        else -> e
    }

    /** [sec] seconds of a 440 Hz tone: 16-bit mono WAV at 8 kHz. */
    private fun tone(sec: Int): ByteArray {
        val n = 8000 * sec
        val b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + 2 * n).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(2 * n)
        repeat(n) { b.putShort((4000 * Math.sin(2 * Math.PI * 440 * it / 8000)).toInt().toShort()) }
        return b.array()
    }

    /** A plain warm-grey 320×240 PNG. */
    private fun picture() = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 320, 240, IntArray(320 * 240) { 0xE8DCC8 }, 0, 320) }, "png", it)
    }.toByteArray()

    internal fun tenantOf(a: Account) = tenants[a.active] ?: fail(403, "no_tenant", "Esta cuenta todavía no tiene tienda.")
    internal fun nextId(prefix: String) = "$prefix${++seq}"
    internal fun nextNum() = (++seq).toLong()
    private fun nowS() = System.currentTimeMillis() / 1000
    private fun b64(b: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(b)
    private fun token(n: Int = 24) = b64(ByteArray(n).also(SecureRandom()::nextBytes))

    private fun handle(ex: HttpExchange) {
        val res = try {
            synchronized(this) { dispatch(Req(ex, ex.requestBody.readBytes())) }
        } catch (f: Fail) { Res(f.code, f.body.toString()) } catch (e: Exception) { Res(500, obj("error" to "server_error", "detail" to e.toString()).toString()) }
        val bytes = res.raw ?: res.body.toByteArray()
        ex.responseHeaders.add("Content-Type", res.type)
        res.location?.let { ex.responseHeaders.add("Location", it) }
        ex.sendResponseHeaders(res.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    private fun dispatch(req: Req): Res {
        for (r in routes.all) {
            val m = r.pattern.matchEntire(req.path)?.takeIf { r.method == req.method } ?: continue
            if (r.auth) req.user = bearer(req) ?: fail(401, "unauthorized", "Falta el token, ha caducado o no es nuestro.")
            return when (val out = r.handler(req, m.groupValues.drop(1).map { Req.dec(it) })) {
                is Res -> out
                null -> Res(204, "")
                is String -> Res(200, out, "text/plain; charset=utf-8")
                else -> Res(200, js(out).toString())
            }
        }
        fail(404, "not_found", "${req.method} ${req.path}")
    }

    private fun bearer(req: Req): Account? {
        val (email, exp) = req.ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()?.let { access[it] } ?: return null
        return if (exp > nowS()) accounts[email] else null
    }

    // ---- GoTrue-style sign-in ----

    private fun gotrue(code: Int, error: String, msg: String): Nothing = throw Fail(code, obj("code" to code, "error_code" to error, "msg" to msg))

    private fun session(email: String): JsonObject {
        val a = accounts[email] ?: gotrue(400, "user_not_found", "User not found")
        val exp = nowS() + tokenSeconds
        val claims = obj("sub" to a.id, "email" to a.email, "exp" to exp, "aud" to "authenticated", "role" to "authenticated", "jti" to token(8))
        // GoTrue signs header and claims with HS256, but here the third part is random bytes, so
        // the token would not pass a signature check; this server accepts a token only by finding
        // it in access and checking the expiry stored there.
        val jwt = b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray()) + "." + b64(claims.toString().toByteArray()) + "." + token(32)
        val rt = token(18)
        access[jwt] = email to exp
        refresh[rt] = email
        return obj("access_token" to jwt, "token_type" to "bearer", "expires_in" to tokenSeconds, "expires_at" to exp, "refresh_token" to rt,
            "user" to obj("id" to a.id, "aud" to "authenticated", "role" to "authenticated", "email" to a.email))
    }

    private fun newAccount(email: String, pw: String) = Account("u-" + token(6), email, pw, "", "prospect", "").also { accounts[email] = it }

    private fun Routes.auth() {
        on("POST", "/auth/v1/signup", auth = false) {
            val email = json.s("email").trim().lowercase()
            if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) gotrue(400, "validation_failed", "Unable to validate email address: invalid format")
            if (json.s("password").length < 6) gotrue(422, "weak_password", "Password should be at least 6 characters.")
            if (email in accounts) gotrue(422, "user_already_exists", "User already registered")
            session(newAccount(email, json.s("password")).email)
        }
        on("POST", "/auth/v1/token", auth = false) {
            when (query["grant_type"]) {
                "password" -> accounts[json.s("email").trim().lowercase()]?.takeIf { it.password == json.s("password") }?.let { session(it.email) }
                    ?: gotrue(400, "invalid_credentials", "Invalid login credentials")
                "refresh_token" -> session(refresh.remove(json.s("refresh_token")) ?: gotrue(400, "refresh_token_not_found", "Invalid Refresh Token: Refresh Token Not Found"))
                "pkce" -> {
                    val (email, challenge) = codes.remove(json.s("auth_code")) ?: gotrue(404, "flow_state_not_found", "invalid flow state, no valid flow state found")
                    // GoTrue accepts a plain or an S256 challenge, as set by
                    // code_challenge_method; this stub ignores that parameter and always compares
                    // the base64url SHA-256 of the verifier, so a plain challenge never matches
                    // here.
                    if (b64(MessageDigest.getInstance("SHA-256").digest(json.s("code_verifier").toByteArray())) != challenge)
                        gotrue(400, "bad_code_verifier", "code challenge does not match previously saved code verifier")
                    session(email)
                }
                else -> gotrue(400, "unsupported_grant_type", "unsupported grant type")
            }
        }
        // GoTrue sends the browser on to the provider's sign-in page, whereas this route answers a
        // google request at once with a redirect carrying a code for googleEmail, and any other
        // provider gets error=unsupported_provider.
        on("GET", "/auth/v1/authorize", auth = false) {
            val back = query["redirect_to"] ?: "rocoto://auth/callback"
            if (query["provider"] != "google") return@on Res(302, "", location = "$back?error=unsupported_provider")
            val email = googleEmail.ifBlank { "google@rocoto.test" }.lowercase()
            if (email !in accounts) newAccount(email, token())
            val code = token(16)
            codes[code] = email to query["code_challenge"].orEmpty()
            Res(302, "", location = "$back?code=$code")
        }
        on("POST", "/auth/v1/logout") {
            access.values.removeIf { it.first == user.email }
            refresh.values.removeIf { it == user.email }
            null
        }
    }

    // ---- gate, wizard, checkout, seed world ----

    internal fun gateOf(a: Account): JsonObject {
        if (a.status == "waiting" && gateMode == "open") { a.status = "approved"; if (a.wizard.isBlank()) a.wizard = "wz-" + token(9) }
        val gate = when { a.teams.isNotEmpty() -> "app"; a.status == "approved" -> "wizard"; else -> "waiting" }
        val queue = accounts.values.filter { it.status == "waiting" }
        val t = tenants[a.active]
        return obj("role" to if (a.role == "founder" || gate == "app") a.role else "prospect", "gate" to gate, "gate_mode" to gateMode,
            "lead" to obj("id" to a.id, "name" to a.name, "business" to a.business, "email" to a.email, "status" to a.status),
            "wizard" to if (gate != "wizard") null else wizardOf(a).let {
                obj("token" to a.wizard, "step" to it.i("step"), "total_steps" to it.i("total_steps"), "next_step_id" to it.s("next_step_id")) },
            "tenant" to if (gate != "app" || t == null) null else obj("slug" to t.slug, "name" to t.name, "live" to true),
            "seeded" to (t?.let { it.seeded && it.demoSeed } == true),
            "waiting" to if (gate != "waiting") null else obj("reason" to "waitlist", "headline" to "Estás en la lista de espera",
                "body" to "Vas el ${queue.indexOf(a) + 1}.º de ${queue.size}. Te avisaremos en cuanto podamos abrirte la puerta.",
                "cta" to obj("label" to "Reserva una llamada con nosotros", "action" to "book")))
    }

    internal fun wizardOf(a: Account): JsonObject {
        val steps = seed.a("wizard_steps").map { st ->
            val v = a.answers[st.s("id")] ?: JsonObject(emptyMap())
            val done = v[st.strs("keys")[0]]?.toString() !in setOf(null, "null", "\"\"", "[]", "{}")
            if (st.s("kind") != "whatsapp_connect") st.with("value" to v, "done" to done, "blocking" to st.b("required"))
            else st.with("value" to v, "done" to done, "state" to "ready", "signup_url" to "$base/whatsapp/connect/${a.wizard}")
        }
        // Finish itself answers the last step, so only the steps before it can hold the wizard back.
        val missing = steps.dropLast(1).filter { it.b("required") == true && it.b("done") != true }.map { it.s("id") }
        val next = steps.firstOrNull { it.b("done") != true } ?: steps.last()
        return obj("token" to a.wizard, "lead" to obj("name" to a.name, "business" to a.business), "steps" to steps, "step" to steps.indexOf(next),
            "next_step_id" to next.s("id"), "resume_step_id" to next.s("id"), "total_steps" to steps.size, "can_submit" to missing.isEmpty(), "missing" to missing,
            "catalogue_upload_url" to "/api/app/wizard/${a.wizard}/catalogue", "matching_url" to "/api/app/matching?path=${a.wizard}", "submitted" to (a.status == "live"))
    }

    private fun Req.wizardOwner(token: String) =
        accounts.values.find { it.wizard == token && (it == user || user.role == "founder") } ?: fail(404, "token_gone", "Este enlace del asistente ya no vale.")

    /** Paid and complete: the wizard's answers become a live store owned by [a]. */
    private fun build(a: Account) {
        val name = a.business.ifBlank { a.email.substringBefore('@') }
        var slug = java.text.Normalizer.normalize(name.lowercase(), java.text.Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").replace(Regex("[^a-z0-9]+"), "-").trim('-').ifBlank { "tienda" }
        while (slug in tenants) slug += "-2"
        val r = a.answers["radius"] ?: JsonObject(emptyMap())
        val t = Tenant(slug, name, r.s("depot_label"), false)
        t.props["range"] = r.with("range_kind" to "radius", "set" to (r.d("range_km") != null))
        t.props["settings"] = obj("recipient_email" to a.email, "schedule_time" to (a.answers["excel"]?.s("excel_send_time") ?: "06:30"))
        a.answers["catalogue"]?.a("_rows")?.forEach { r -> t["skus"] += obj("id" to nextId("sku-"), "code" to r.s("code"), "name" to r.s("name"), "family" to r.s("family"), "base_unit" to r.s("unit"), "price" to r.d("price")) }
        tenants[slug] = t
        a.teams[slug] = "owner"; a.active = slug; a.status = "live"; a.role = "owner"
    }

    /** Rows read from a pasted or uploaded text catalogue: name, code, family, unit and price cells in any order. */
    internal fun readCatalogue(text: String): List<JsonObject> = text.lines().mapNotNull { line ->
        val cells = line.split(Regex("[;\\t|]|,(?! ?\\d{1,2}\\b)")).map { it.trim().trim('"') }.filter { it.isNotEmpty() }
        val price = cells.lastOrNull { Regex("\\d+([.,]\\d+)? ?€?").matches(it) }
        val unit = cells.firstOrNull { it.lowercase() in setOf("kg", "g", "ud", "uds", "unidad", "unidades", "caja", "cajas", "pieza", "l") }
        val code = cells.firstOrNull { it != price && Regex("[A-Z0-9][A-Z0-9-]{2,}").matches(it) && it.any(Char::isLetter) }
        val words = cells.filter { it != price && it != unit && it != code }
        val name = words.firstOrNull()?.takeUnless { price == null && it.lowercase() in setOf("nombre", "producto", "artículo", "descripción") } ?: return@mapNotNull null
        obj("name" to name, "code" to code.orEmpty(), "family" to words.getOrElse(1) { "" }, "unit" to unit.orEmpty(),
            "price" to price?.removeSuffix("€")?.trim()?.replace(',', '.')?.toDoubleOrNull())
    }

    internal fun counts(t: Tenant) = obj("catalogue" to t["skus"].size, "customers" to t["customers"].size, "orders" to t["orders"].size,
        "messages" to t["messages"].size, "calls" to t["calls"].size, "review" to t["orders"].count { it.s("status") == "needs_review" })

    /** Puts a tenant's data back to the seed (a store built by the wizard is emptied instead). */
    internal fun reseed(t: Tenant) = (if (t.seeded) loadTenant(t.slug) else Tenant(t.slug, t.name, t.city, false).also { it.props += t.props })
        .also { tenants[t.slug] = it }

    private fun Req.founder() { if (user.role != "founder") fail(403, "forbidden", "Solo para fundadores.") }

    private fun profileList() = obj("active" to activeProfile, "profiles" to profiles.map { p ->
        pub(p).with("editable" to (p.s("origin") == "own"), "skus" to p.a("_skus").size, "contacts" to tenants.values.first()["customers"].size, "active" to (p.s("id") == activeProfile))
    })

    private fun profile(id: String) = profiles.find { it.s("id") == id } ?: fail(404, "not_found", "Ese perfil no existe.")
    private fun Req.own(id: String) = profile(id).also { founder(); if (it.s("origin") != "own") fail(409, "not_editable", "La semilla no se toca.") }

    internal fun addProfile(name: String, business: String, skus: List<JsonObject>) =
        obj("id" to nextId("p-"), "name" to name, "business" to business, "origin" to "own", "_skus" to skus).also { profiles += it }

    /** Switching profile swaps the catalogue; the seed profile puts the whole world back. */
    internal fun activate(t: Tenant, id: String): Tenant {
        val p = profile(id)
        activeProfile = id
        if (p.s("origin") == "builtin") return reseed(t)
        t["skus"].apply { clear(); addAll(p.a("_skus")) }
        return t
    }

    private fun Routes.onboarding() {
        on("GET", "/api/app/gate") { gateOf(user) }
        on("POST", "/api/app/gate") {
            json.s("business").ifBlank { null }?.let { user.business = it }
            json.s("name").ifBlank { null }?.let { user.name = it }
            json.s("ref").ifBlank { null }?.let { user.ref = it }
            gateOf(user)
        }
        on("GET", "/api/app/gate-mode") { obj("mode" to gateMode, "modes" to listOf("invite", "open")) }
        on("POST", "/api/app/gate-mode") {
            founder()
            gateMode = json.s("mode").takeIf { it == "invite" || it == "open" } ?: fail(422, "bad_mode", "Modo desconocido.")
            obj("mode" to gateMode, "modes" to listOf("invite", "open"))
        }
        on("GET", "/api/app/wizard/{}") { (t) -> wizardOf(wizardOwner(t)) }
        on("POST", "/api/app/wizard/{}/step") { (t) ->
            val a = wizardOwner(t)
            val id = json.s("step").ifBlank { json.s("step_id") }
            if (id.isNotBlank()) {
                if (seed.a("wizard_steps").none { it.s("id") == id }) fail(422, "unknown_step", "No hay ningún paso $id.")
                a.answers[id] = JsonObject(a.answers[id].orEmpty() + json.o("value"))
            }
            val w = wizardOf(a).with("saved" to id.isNotBlank(), "saved_step_id" to id)
            when {
                json.b("submit") != true || a.status == "live" -> w
                w.b("can_submit") != true -> w.with("ok" to false, "error" to "incomplete", "message" to "Falta contestar: ${w.strs("missing").joinToString(", ")}.")
                !a.paid -> fail(402, "payment_required", "Falta el pago para montar tu tienda.", "checkout_url" to "$base/checkout/${a.wizard}")
                else -> { build(a); wizardOf(a).with("saved" to true, "saved_step_id" to id) }
            }
        }
        on("POST", "/api/app/wizard/{}/checkout") { (t) -> obj("url" to "$base/checkout/${wizardOwner(t).wizard}") }
        on("GET", "/checkout/{}", auth = false) { (t) ->
            val a = accounts.values.find { it.wizard == t } ?: fail(404, "not_found")
            Res(200, "<!doctype html><meta charset=utf-8><h1>Pago de Rocoto</h1><p>Este entorno de prueba no cobra.</p><p>${if (a.paid) "Pagado" else "Sin pagar"}.</p>", "text/html; charset=utf-8")
        }
        on("GET", "/whatsapp/connect/{}", auth = false) { Res(200, "<!doctype html><meta charset=utf-8><p>WhatsApp no se conecta en este entorno.</p>", "text/html; charset=utf-8") }
        fun upload(a: Account?, filename: String, bytes: ByteArray): JsonObject {
            if (filename.substringAfterLast('.').lowercase() !in setOf("csv", "txt", "tsv")) return obj("error" to "unreadable", "filename" to filename)
            val rows = readCatalogue(String(bytes))
            if (a != null && rows.isNotEmpty()) {
                a.answers["catalogue"] = obj("catalogue" to obj("filename" to filename, "count" to rows.size), "_rows" to rows)
                a.answers["products"] = obj("products" to rows.mapIndexed { i, r ->
                    obj("n" to r.s("name"), "unit" to r.s("unit").ifBlank { "unidades" }, "sku_id" to r.s("code").ifBlank { "L${i + 1}" }, "confidence" to 1.0, "source" to "catalogue")
                })
            }
            return obj("ok" to rows.isNotEmpty(), "count" to rows.size, "legit" to rows.isNotEmpty(), "filename" to filename)
        }
        fun Req.owner(path: String) = accounts.values.find { it.wizard.isNotBlank() && it.wizard in path && (it == user || user.role == "founder") } ?: user
        on("POST", "/api/app/catalogue") { upload(owner(json.s("path")), json.s("filename"), runCatching { Base64.getMimeDecoder().decode(json.s("data")) }.getOrDefault(ByteArray(0))) }
        on("GET", "/api/app/seed") { obj("tenant" to tenant.slug, "seeded" to tenant.seeded, "profile" to activeProfile, "counts" to counts(tenant)) }
        on("POST", "/api/app/seed/reset") { founder(); obj("ok" to true, "counts" to counts(reseed(tenant))) }
        on("GET", "/api/app/seed/profiles") { profileList() }
        on("GET", "/api/app/seed/profiles/{}/preview") { (id) ->
            val p = profile(id)
            val c = counts(tenant)
            val all = p.s("origin") == "builtin"
            obj("to" to obj("id" to id, "name" to p.s("name"), "business" to p.s("business"), "skus" to p.a("_skus").size, "contacts" to c.i("customers")),
                "same_world" to (id == activeProfile), "goes" to if (all) c else obj("catalogue" to c.i("catalogue")), "stays" to if (all) obj() else c.without("catalogue"))
        }
        on("POST", "/api/app/seed/activate") { founder(); activate(tenant, json.s("profile_id")); profileList() }
        on("POST", "/api/app/seed/profiles") {
            founder()
            val from = profile(json.s("from_profile_id"))
            addProfile(json.s("name").ifBlank { from.s("name") + " (copia)" }, from.s("business"), from.a("_skus"))
            profileList()
        }
        on("POST", "/api/app/seed/profiles/{}/rename") { (id) -> own(id); profiles.update({ it.s("id") == id }) { it.with("name" to json.s("name")) }; profileList() }
        on("DELETE", "/api/app/seed/profiles/{}") { (id) ->
            own(id)
            if (id == activeProfile) fail(409, "active", "No puedes borrar el perfil activo.")
            profiles.removeIf { it.s("id") == id }
            profileList()
        }
    }
}
