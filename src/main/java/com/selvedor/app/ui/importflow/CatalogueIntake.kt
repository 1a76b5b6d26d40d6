package com.selvedor.app.ui.importflow

import com.selvedor.app.data.ApiClient
import com.selvedor.app.data.AuthClient
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * **CatalogueIntake** — the catalogue importer client.
 *
 * `POST /api/app/catalogue/intake` (paste / file) starts an import, `GET …/intake/{id}`
 * returns it, `PATCH …/intake/{id}` edits one line, `POST …/intake/{id}/commit` commits it,
 * `POST …/intake/{id}/discard` throws it away, and `POST …/intake/{id}/perfil` saves it as a
 * profile. Plus the import link (`POST /api/app/catalogue/link` + `GET /api/app/catalogue/link`).
 * Auth: the bearer token of the session the `AuthClient` holds. Prices are sent as strings.
 */
object CatalogueIntake {

    private const val BASE = "/api/app/catalogue/intake"

    private val json = ApiClient.json
    private val jsonMedia = "application/json".toMediaType()

    /** Own client: no interceptors, longer read and call timeouts. */
    private val http: OkHttpClient by lazy {
        val builder = ApiClient.http.newBuilder()
        // Clearing interceptors keeps this client free of whatever ApiClient.http adds; auth is
        // set per request in call instead.
        builder.interceptors().clear()
        // Read allows 120 s and the whole call 180 s, so a slow import answer is not cut off by
        // the shared client's timeouts.
        builder.readTimeout(120, TimeUnit.SECONDS).callTimeout(180, TimeUnit.SECONDS).build()
    }

    private fun url(path: String): String = (System.getProperty("rocoto.backend") ?: "https://api.quoteapp.example") + path

    /**
     * A missing session and a blank token both count as Expired, the same outcome as a 401, before
     * any request is sent.
     */
    private fun token(): String = AuthClient.session?.accessToken?.takeIf { it.isNotBlank() }
        ?: throw IntakeError(IntakeProblem.Expired)

    private inline fun <reified T> call(path: String, method: String = "GET", body: String? = null, multipart: MultipartBody? = null): T {
        try {
            val req = Request.Builder().url(url(path)).addHeader("Authorization", "Bearer ${token()}")
            // A multipart body always goes out as POST, whatever method says; method only matters
            // for JSON bodies.
            if (multipart != null) req.post(multipart)
            else if (method == "POST") req.post((body ?: "{}").toRequestBody(jsonMedia))
            else if (method == "PATCH") req.patch((body ?: "{}").toRequestBody(jsonMedia))
            else req.get()
            return http.newCall(req.build()).execute().use { resp ->
                val text = resp.body?.string().orEmpty()
                // Returns from inside use, so the response is closed before the value leaves call.
                if (resp.isSuccessful) return json.decodeFromString(text)
                if (resp.code == 401) throw IntakeError(IntakeProblem.Expired)
                // A 409 or 422 body is decoded as T and returned like a success, so callers such
                // as saveAsProfile get the conflict payload as a normal value; the decode must fit
                // that body shape or it falls to the generic message below.
                if (resp.code == 409 || resp.code == 422) return json.decodeFromString(text) // these answers are decoded, not thrown
                throw IntakeError(IntakeProblem.Said(detailOf(text)))
            }
        } catch (e: IntakeError) {
            // Rethrown as is so the IOException and Throwable branches below never rewrap an
            // already classified error, for example Expired from token() or a 401.
            throw e
        } catch (e: IOException) {
            throw IntakeError(IntakeProblem.Offline)
        } catch (e: Throwable) {
            // Anything else, including a JSON decode failure on a 2xx, 409 or 422 body, becomes
            // one generic user-facing message.
            throw IntakeError(IntakeProblem.Said("No he podido con esto. Inténtalo otra vez."))
        }
    }

    /**
     * Falls back to the generic message when the body is not JSON, not an object, lacks a string
     * detail, or the detail is blank.
     */
    private fun detailOf(body: String): String = try {
        ((json.parseToJsonElement(body) as? JsonObject)?.get("detail") as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
    } catch (e: Throwable) {
        null
    } ?: "No he podido con esto. Inténtalo otra vez."

    // ── The intake ──────────────────────────────────────────────────────────────────────

    /** `POST /api/app/catalogue/intake` (paste). */
    suspend fun paste(text: String): IntakeStartDto = withContext(Dispatchers.IO) {
        val body = buildJsonObject {
            put("text", JsonPrimitive(text))
            put("name", JsonPrimitive("pegado"))
        }.toString()
        call("/api/app/catalogue/intake", method = "POST", body = body)
    }

    /** `POST /api/app/catalogue/intake` (file). */
    suspend fun upload(filename: String, bytes: ByteArray, mime: String): IntakeStartDto = withContext(Dispatchers.IO) {
        // An unparseable mime string still uploads, labelled as octet-stream.
        val media = mime.toMediaTypeOrNull() ?: "application/octet-stream".toMediaType()
        val part = bytes.toRequestBody(media)
        val multipart = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", filename, part)
            .build()
        call("/api/app/catalogue/intake", multipart = multipart)
    }

    /** `GET /api/app/catalogue/intake/{id}`. */
    suspend fun get(id: String): IntakeDto = withContext(Dispatchers.IO) {
        call("/api/app/catalogue/intake/" + id)
    }

    /**
     * `PATCH /api/app/catalogue/intake/{id}` — one line edited. `drop` removes it;
     * null fields are not sent; `clearPrice` sends an empty price; `price` is a string.
     */
    suspend fun edit(
        id: String,
        row: Int,
        name: String? = null,
        family: String? = null,
        unit: String? = null,
        price: String? = null,
        clearPrice: Boolean = false,
        drop: Boolean = false
    ): IntakeDto = withContext(Dispatchers.IO) {
        val op = buildJsonObject {
            // drop is sent alongside any other given fields; nothing here stops both being set.
            if (drop) put("drop", JsonPrimitive(true))
            name?.let { put("name", JsonPrimitive(it)) }
            family?.let { put("family", JsonPrimitive(it)) }
            unit?.let { put("unit", JsonPrimitive(it)) }
            // clearPrice wins over price: with both set, an empty string is sent and price is
            // ignored.
            if (clearPrice) put("price", JsonPrimitive(""))
            else price?.let { put("price", JsonPrimitive(it)) }
        }
        // Ops are keyed by the row number as a string, for example row 3 gives
        // {"ops":{"3":{...}}}; one call edits exactly one row.
        val body = buildJsonObject { put("ops", buildJsonObject { put(row.toString(), op) }) }.toString()
        call("/api/app/catalogue/intake/" + id, method = "PATCH", body = body)
    }

    /** `POST …/commit` — commits the intake with the carry-over pairs and the override flag. */
    suspend fun commit(id: String, carryOver: List<Pair<String, String>> = emptyList(), override: Boolean = false): IntakeCommitDto =
        withContext(Dispatchers.IO) {
            val body = buildJsonObject {
                // Each pair becomes {"from": first, "to": second}; an empty list still sends
                // "carry_over": [].
                put("carry_over", JsonArray(carryOver.map { (f, t) -> buildJsonObject { put("from", JsonPrimitive(f)); put("to", JsonPrimitive(t)) } }))
                put("override", JsonPrimitive(override))
            }.toString()
            call("/api/app/catalogue/intake/" + id + "/commit", method = "POST", body = body)
        }

    /** `POST …/discard` — throw the import out; false if anything failed. */
    suspend fun discard(id: String): Boolean = withContext(Dispatchers.IO) {
        // Every failure, including Expired and Offline, is swallowed here; the decoded body is
        // discarded and only success is reported.
        val out = runCatching { call<IntakeStartDto>("/api/app/catalogue/intake/" + id + "/discard", method = "POST") }
        out.isSuccess
    }

    // ── The import link ────────────────────────────────────────────────────────────────

    /** `POST /api/app/catalogue/link` — requests the import link (`send` is always true). */
    suspend fun requestLink(label: String = "", rotate: Boolean = false): IntakeLinkDto = withContext(Dispatchers.IO) {
        val body = buildJsonObject {
            // A blank label is left out of the body rather than sent empty.
            if (label.isNotBlank()) put("label", JsonPrimitive(label))
            put("rotate", JsonPrimitive(rotate))
            put("send", JsonPrimitive(true))
        }.toString()
        call("/api/app/catalogue/link", method = "POST", body = body)
    }

    /** `GET /api/app/catalogue/link` — the current link. */
    suspend fun currentLink(): IntakeLinkDto = withContext(Dispatchers.IO) {
        call("/api/app/catalogue/link")
    }

    // ── Profiles ────────────────────────────────────────────────────────────────────────

    /**
     * `POST …/intake/{id}/perfil` — save the intake as a named profile. A 409 / 422
     * answer comes back as an [IntakeProfileDto] instead of an error.
     */
    suspend fun saveAsProfile(id: String, name: String, activate: Boolean = false, confirm: String = ""): IntakeProfileDto =
        withContext(Dispatchers.IO) {
            val body = buildJsonObject {
                put("name", JsonPrimitive(name))
                put("activate", JsonPrimitive(activate))
                // confirm is always sent, as an empty string by default.
                put("confirm", JsonPrimitive(confirm))
            }.toString()
            call("/api/app/catalogue/intake/" + id + "/perfil", method = "POST", body = body)
        }

}
