// Stand-in for the app's backend: JSON and HTTP helpers shared by the stand-in server's routes.
package com.selvedor.stubs

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import java.net.URLDecoder
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId

/** The device's zone, the one the app counts its days in. */
internal val ZONE: ZoneId get() = ZoneId.systemDefault()
internal fun today(): LocalDate = LocalDate.now(ZONE)
internal fun now(): String = OffsetDateTime.now(ZONE).toString()

internal fun js(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to js(it.value) })
    is Iterable<*> -> JsonArray(v.map { js(it) })
    else -> JsonPrimitive(v.toString())
}

internal fun obj(vararg p: Pair<String, Any?>) = JsonObject(p.associate { it.first to js(it.second) })
internal fun JsonObject.with(vararg p: Pair<String, Any?>) = JsonObject(this + p.associate { it.first to js(it.second) })
internal fun JsonObject.without(vararg k: String) = JsonObject(this - k.toSet())
internal fun JsonObject.s(k: String) = (this[k] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content ?: ""
internal fun JsonObject.d(k: String) = (this[k] as? JsonPrimitive)?.let { it.doubleOrNull ?: it.content.replace(',', '.').toDoubleOrNull() }
internal fun JsonObject.i(k: String) = (this[k] as? JsonPrimitive)?.intOrNull
internal fun JsonObject.b(k: String) = (this[k] as? JsonPrimitive)?.booleanOrNull
internal fun JsonObject.o(k: String) = this[k] as? JsonObject ?: JsonObject(emptyMap())
internal fun JsonObject.a(k: String) = (this[k] as? JsonArray)?.mapNotNull { it as? JsonObject } ?: emptyList()
internal fun JsonObject.strs(k: String) = (this[k] as? JsonArray)?.map { (it as? JsonPrimitive)?.content ?: it.toString() } ?: emptyList()

internal fun MutableList<JsonObject>.update(match: (JsonObject) -> Boolean, f: (JsonObject) -> JsonObject): JsonObject? {
    val i = indexOfFirst(match)
    if (i < 0) return null
    this[i] = f(this[i]); return this[i]
}

internal fun digits(s: String) = s.filter(Char::isDigit)
internal fun cents(eur: Double) = Math.round(eur * 100)

/** An answer other than 200 JSON. */
internal class Res(val code: Int, val body: String, val type: String = "application/json; charset=utf-8", val location: String? = null, val raw: ByteArray? = null)
internal class Fail(val code: Int, val body: JsonObject) : Exception()
internal fun fail(code: Int, error: String, detail: String = error, vararg extra: Pair<String, Any?>): Nothing =
    throw Fail(code, obj("error" to error, "detail" to detail, *extra))

/** One multipart form part. */
internal class Part(val name: String, val filename: String?, val bytes: ByteArray) { val text get() = String(bytes, Charsets.UTF_8) }

internal class Req(val ex: HttpExchange, val body: ByteArray) {
    val method: String = ex.requestMethod
    val path: String = ex.requestURI.rawPath
    val query: Map<String, String> = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
        .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=')) }
    lateinit var user: Account
    val json: JsonObject by lazy { runCatching { Json.parseToJsonElement(String(body, Charsets.UTF_8)).jsonObject }.getOrElse { JsonObject(emptyMap()) } }
    val tenant: Tenant get() = Backend.tenantOf(user)
    val parts: Map<String, Part> by lazy {
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"') ?: ""
        if (boundary.isEmpty()) return@lazy emptyMap()
        String(body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { raw ->
            val head = raw.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            Part(name, file, raw.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }.associateBy { it.name }
    }
    companion object { fun dec(s: String): String = URLDecoder.decode(s, "UTF-8") }
}

internal class Route(val method: String, val pattern: Regex, val auth: Boolean, val handler: Req.(List<String>) -> Any?)

internal class Routes {
    val all = mutableListOf<Route>()
    /** `{}` in [path] matches one segment, handed to the handler URL-decoded. */
    fun on(method: String, path: String, auth: Boolean = true, handler: Req.(List<String>) -> Any?) {
        all += Route(method, Regex(path.replace("{}", "([^/]+)")), auth, handler)
    }
}
