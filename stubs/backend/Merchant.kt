// Stand-in for the app's merchant API (the member functions of data/ApiClient.kt) over the tenant
// of the caller's active team. Fields the app's DTOs default are left out of the answers.
package com.selvedor.stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.time.DayOfWeek
import java.time.Instant
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.util.Locale

internal fun eur(x: Double) = String.format(Locale("es", "ES"), "%,.2f €", x)
internal fun pub(o: JsonObject) = JsonObject(o.filterKeys { !it.startsWith("_") })
private fun at(s: String) = runCatching { OffsetDateTime.parse(s).toInstant() }.getOrDefault(Instant.EPOCH)
private fun total(o: JsonObject) = o.a("lines").sumOf { (it.d("qty") ?: 0.0) * (it.d("price") ?: 0.0) }
private fun Tenant.nameOf(phone: String) = customer(phone)?.s("business") ?: phone
private fun Tenant.mine(list: String, phone: String) = this[list].filter { digits(it.s("phone_number")) == digits(phone) }
private fun Req.cust(d: String) = tenant.customer(d) ?: fail(404, "not_found", "No hay ningún cliente con el número $d.")
private fun Req.order(id: String) = tenant.order(id) ?: fail(404, "not_found", "No hay ningún pedido $id.")
private fun Req.edit(list: String, key: String, id: String, f: (JsonObject) -> JsonObject) =
    tenant[list].update({ it.s(key) == id }, f) ?: fail(404, "not_found", "No existe: $id")
private fun sku(s: JsonObject) = s.with("sku" to s.s("code"), "europe_cents" to (s.d("price")?.let(::cents) ?: 0), "currency" to "EUR")

private fun Tenant.stop(s: JsonObject): JsonObject {
    val o = order(s.s("order_id")) ?: JsonObject(emptyMap())
    val c = customer(o.s("phone_number")) ?: JsonObject(emptyMap())
    return pub(s).with("customer_name" to c.s("business"), "business" to c.s("business"), "phone_number" to o.s("phone_number"),
        "address" to c.s("address"), "lat" to c.d("lat"), "lon" to c.d("lng"), "value_cents" to cents(total(o)), "value_label" to eur(total(o)),
        "lines" to o.a("lines").map { obj("item" to it.s("item"), "name" to it.s("item"), "qty" to it.d("qty"), "unit" to it.s("unit")) })
}

private fun Tenant.profile(c: JsonObject): JsonObject {
    val os = mine("orders", c.s("phone")).sortedBy { at(it.s("created_at")) }
    val byItem = os.flatMap { it.a("lines") }.groupBy { it.s("item") }
    val top = byItem.map { (item, ls) -> item to ls.sumOf { it.d("qty") ?: 0.0 } }.sortedByDescending { it.second }
    val allQty = top.sumOf { it.second }
    val dates = os.map { at(it.s("created_at")).atZone(ZONE).toLocalDate() }
    val cadence = if (dates.size > 1) ChronoUnit.DAYS.between(dates.first(), dates.last()).toDouble() / (dates.size - 1) else null
    val weeks = dates.map { it.with(DayOfWeek.MONDAY) }.toSet()
    var week = today().with(DayOfWeek.MONDAY).let { if (it in weeks) it else it.minusWeeks(1) }
    var streak = 0
    while (week in weeks) { streak++; week = week.minusWeeks(1) }
    val spent = os.sumOf(::total)
    return obj("display_name" to c.s("business"), "phone_numbers" to listOf(c.s("phone")), "autopilot" to (c.b("autopilot") == true),
        "stats" to obj("order_count" to os.size, "total_eur" to spent, "lifetime_value" to spent, "cadence_days" to cadence, "first_seen" to dates.firstOrNull()?.toString()),
        "cadence_days" to cadence, "streak_weeks" to streak, "facts" to c.a("facts"),
        "location" to obj("lat" to c.d("lat"), "lng" to c.d("lng"), "business" to c.s("business"), "address" to c.s("address"), "node_name" to c.s("business")),
        "top_products" to top.take(5).map { (item, q) -> obj("sku_id" to this["skus"].find { it.s("name") == item }?.s("id"), "name" to item, "share" to q / allQty) },
        "typical_days" to dates.map { it.dayOfWeek.value - 1 }.distinct().sorted(),
        "typical_basket" to top.take(3).map { (item, q) -> obj("name" to item, "qty" to q / byItem.getValue(item).size, "unit" to byItem.getValue(item)[0].s("unit")) },
        "shared_media_refs" to mine("messages", c.s("phone")).flatMap { it.strs("media_urls") })
}

private fun Req.addMessage(phone: String, type: String, text: String?, media: String? = null): JsonObject {
    val m = obj("id" to Backend.nextId("m"), "phone_number" to (tenant.customer(phone)?.s("phone") ?: "+${digits(phone)}"), "role" to "assistant",
        "message_text" to text, "message_type" to type, "media_urls" to listOfNotNull(media), "media_types" to listOfNotNull(media?.let { Backend.media[it.substringAfterLast('/')]?.first }),
        "wa_message_id" to Backend.nextId("wamid.stub."), "created_at" to now())
    tenant["messages"] += m
    return obj("ok" to true, "id" to m.s("id"), "wa_message_id" to m.s("wa_message_id"), "created_at" to m.s("created_at"))
}

private fun Req.stored(p: Part?): String {
    p ?: fail(422, "no_file", "Falta el archivo.")
    val id = Backend.nextId("media-")
    val ext = p.filename?.substringAfterLast('.')?.lowercase()
    Backend.media[id] = mapOf("jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "ogg" to "audio/ogg").getOrDefault(ext, "application/octet-stream") to p.bytes
    return "${Backend.base}/media/$id"
}

internal fun Routes.merchant() {
    on("GET", "/conversations") {
        obj("conversations" to tenant["messages"].groupBy { digits(it.s("phone_number")) }.values.map { ms ->
            val last = ms.maxBy { at(it.s("created_at")) }
            obj("phone_number" to last.s("phone_number"), "name" to tenant.nameOf(last.s("phone_number")), "last_text" to last.s("message_text"),
                "last_at" to last.s("created_at"), "last_role" to last.s("role"), "last_type" to last.s("message_type"))
        }.sortedByDescending { at(it.s("last_at")) })
    }
    on("GET", "/messages") {
        var ms = tenant.mine("messages", query["phone"] ?: "").sortedBy { at(it.s("created_at")) }
        query["after"]?.takeIf { it.isNotBlank() }?.let { after ->
            val i = ms.indexOfFirst { it.s("id") == after }
            ms = if (i >= 0) ms.drop(i + 1) else ms.filter { at(it.s("created_at")) > at(after) }
        }
        obj("items" to ms.takeLast(query["limit"]?.toIntOrNull() ?: 100))
    }
    on("GET", "/search") {
        val q = query["q"].orEmpty().lowercase().trim().ifEmpty { "\u0000" }
        obj("conversations" to tenant["customers"].filter { "${it.s("business")} ${it.s("name")} ${it.s("phone")}".lowercase().contains(q) }
            .map { obj("phone_number" to it.s("phone"), "name" to it.s("business")) },
            "messages" to tenant["messages"].filter { it.s("message_text").lowercase().contains(q) }.map { m ->
                obj("id" to m.s("id"), "phone_number" to m.s("phone_number"), "name" to tenant.nameOf(m.s("phone_number")), "snippet" to m.s("message_text"),
                    "message_type" to m.s("message_type"), "created_at" to m.s("created_at")) })
    }
    on("POST", "/send") { addMessage(json.s("phone"), "text", json.s("text").ifBlank { fail(422, "empty", "El mensaje está vacío.") }) }
    on("POST", "/send/media") { addMessage(parts["phone"]?.text.orEmpty(), parts["kind"]?.text ?: "document", parts["caption"]?.text?.ifBlank { null }, stored(parts["file"])) }
    on("GET", "/media/{}") { (id) -> Backend.media[id]?.let { Res(200, "", it.first, raw = it.second) } ?: fail(404, "not_found") }
    on("POST", "/devices") { tenant["devices"] += json.with("email" to user.email); obj("ok" to true) }
    on("GET", "/teams") {
        obj("operator" to user.name, "active" to user.active, "teams" to user.teams.map { (slug, role) ->
            obj("slug" to slug, "name" to Backend.tenants[slug]?.name, "role" to role, "status" to "active", "city" to Backend.tenants[slug]?.city) })
    }
    on("POST", "/teams/{}/setActive") { (slug) ->
        if (slug !in user.teams) fail(404, "not_found", "No perteneces a ese equipo.")
        user.active = slug
        obj("ok" to true, "active" to slug)
    }
    // voice: no speech service behind this stand-in
    on("POST", "/voice/transcribe") { obj("text" to "", "status" to "unavailable", "detail" to "Sin transcripción en este entorno (${body.size} bytes).") }
    on("GET", "/voice/active") { obj("items" to tenant["calls"].filter { it.b("active") == true }) }
    on("POST", "/voice/start") {
        val c = cust(json.s("phone"))
        val id = Backend.nextId("call-")
        tenant["calls"] += obj("id" to id, "phone_number" to c.s("phone"), "active" to true, "started_at" to now(), "subtitle" to "Sin agente de voz en este entorno",
            "location" to obj("lat" to c.d("lat"), "lng" to c.d("lng"), "business" to c.s("business"), "address" to c.s("address")))
        obj("call_id" to id)
    }
    on("POST", "/voice/takeover/{}") { (id) -> edit("calls", "id", id) { it.with("operator_state" to "takeover") }; obj("ok" to true, "operator_state" to "takeover") }
    on("POST", "/voice/session") { Backend.nextId("vs-").let { obj("signed_url" to "${Backend.base}/voice/ws/$it", "token" to it) } }
    on("GET", "/voice/ws/{}", auth = false) { "No hay agente de voz en este entorno de prueba." }
    on("POST", "/voice/toggle") {
        val c = edit("customers", "phone", cust(json.s("phone")).s("phone")) { it.with("voice" to (json.b("enabled") == true)) }
        obj("ok" to true, "phone_number" to c.s("phone"), "elevenlabs_autoreply_enabled" to c.b("voice"), "el_configured" to false)
    }
    on("PUT", "/voice/windows") {
        val w = json["windows"] ?: json["callWindows"] ?: fail(422, "no_windows", "Faltan las franjas.")
        edit("customers", "phone", cust(json.s("phone")).s("phone")) { it.with("windows" to w) }
        obj("ok" to true, "auto_windows" to w)
    }
    // customers
    on("POST", "/customers") {
        val phone = json.values.map { it.toString() }.firstOrNull { digits(it).length > 6 } ?: fail(422, "no_phone", "Falta el teléfono.")
        val c = tenant.customer(phone) ?: obj("phone" to "+${digits(phone)}", "business" to "").also { tenant["customers"] += it }
        obj("phone_number" to c.s("phone"), "display_name" to c.s("business"), "elevenlabs_autoreply_enabled" to (c.b("voice") == true), "auto_windows" to (c["windows"] ?: emptyList<Any>()))
    }
    on("GET", "/customers/{}/profile") { (d) -> tenant.profile(cust(d)) }
    on("PUT", "/customers/{}") { (d) ->
        val c = edit("customers", "phone", cust(d).s("phone")) { c -> c.with("autopilot" to (json.b("autopilot") ?: c.b("autopilot"))) }
        obj("phone_number" to c.s("phone"), "autopilot" to (c.b("autopilot") == true))
    }
    on("GET", "/customers/{}/orders") { (d) ->
        val (up, past) = tenant.mine("orders", cust(d).s("phone")).sortedByDescending { at(it.s("created_at")) }.map(::pub)
            .partition { it.s("status") != "sent" || it.s("delivery_date") >= today().toString() }
        obj("upcoming" to up, "past" to past)
    }
    on("GET", "/customers/{}/card") { (d) ->
        val c = cust(d)
        val ficha = "FICHA - ${c.s("business")}\nContacto: ${c.s("name")}\nTeléfono: ${c.s("phone")}\nDirección: ${c.s("address")}\n${c.s("card")}".trim()
        obj("scope" to "${tenant.scope}.c.wa.${digits(c.s("phone"))}", "card" to ficha, "ficha" to ficha, "facts" to c.a("facts"), "erp_client_code" to c.s("erp").ifBlank { null })
    }
    on("PUT", "/customers/{}/erp") { (d) ->
        val code = json.s("erp_client_code").trim()
        val c = edit("customers", "phone", cust(d).s("phone")) { it.with("erp" to code) }
        obj("phone_number" to c.s("phone"), "erp_client_code" to code.ifBlank { null })
    }
    // founder switches
    for (p in listOf("/admin/reset", "/admin/seed/refresh")) on("POST", p) { obj("ok" to true, "counts" to Backend.counts(Backend.reseed(tenant))) }
    on("GET", "/admin/seed/enabled") { tenant.demoSeed.toString() }
    on("POST", "/admin/seed/enabled") { tenant.demoSeed = json.b("enabled") == true; obj("enabled" to tenant.demoSeed) }
    fun Tenant.loc() = prop("range").let { obj("enabled" to locationSeed, "name" to it.s("depot_label"), "lat" to it.d("depot_lat"), "lng" to it.d("depot_lon")) }
    on("GET", "/admin/location/enabled") { tenant.loc() }
    on("POST", "/admin/location/enabled") { tenant.locationSeed = json.b("enabled") == true; tenant.loc() }
    // orders
    fun Req.orders(flt: (JsonObject) -> Boolean) = tenant["orders"].filter { flt(it) && query["status"].let { s -> s.isNullOrBlank() || it.s("status") == s } }
        .sortedByDescending { at(it.s("created_at")) }.map(::pub)
    on("GET", "/orders") { orders { true } }
    on("GET", "/ecom/orders") { orders { it.b("from_storefront") == true } }
    on("GET", "/orders/review") {
        tenant["orders"].filter { it.s("status") == "needs_review" && it.s("review_source") in setOf("low_stock", "flag", "timeout") }.mapIndexed { i, o ->
            obj("id" to i + 1, "order_id" to o.s("id"), "party" to "FICHA - ${o.s("customer_name")}", "scope" to "${tenant.scope}.c.wa.${digits(o.s("phone_number"))}",
                "why" to o.s("why"), "flag" to o.s("review_source"), "resolved" to false, "ts" to o.s("created_at"), "seeded" to tenant.seeded) }
    }
    on("GET", "/orders/settings") { tenant.prop("settings") }
    on("PUT", "/orders/settings") { JsonObject(tenant.prop("settings") + json).also { tenant.props["settings"] = it } }
    on("POST", "/orders/dispatch") {
        val ids = tenant["orders"].filter { it.s("status") == "approved" }.map { it.s("id") }
        ids.forEach { id -> edit("orders", "id", id) { it.with("status" to "sent", "dispatched_at" to now(), "updated_at" to now()) } }
        obj("ok" to true, "count" to ids.size, "order_ids" to ids, "detail" to "Marcados como enviados; este entorno no manda correos.")
    }
    on("GET", "/orders/{}") { (id) -> pub(order(id)) }
    on("POST", "/orders/{}/status") { (id) ->
        val s = json.s("status").takeIf { it in setOf("needs_review", "approved", "sent", "failed", "rejected") } ?: fail(422, "bad_status", "Estado desconocido.")
        pub(edit("orders", "id", id) { it.with("status" to s, "updated_at" to now(), "dispatched_at" to if (s == "sent") now() else it["dispatched_at"]) })
    }
    on("PUT", "/orders/{}/lines") { (id) -> pub(edit("orders", "id", id) { it.with("lines" to (json["lines"] ?: fail(422, "no_lines")), "updated_at" to now()) }) }
    on("GET", "/reports") { tenant["reports"].filter { it.b("_resolved") != true }.map(::pub) }
    on("POST", "/reports/{}/resolve") { (id) -> edit("reports", "id", id) { it.with("_resolved" to true) }; obj("ok" to true) }
    on("GET", "/store/wizard") { tenant.prop("store_wizard") }
    on("PUT", "/store/wizard") { json.also { tenant.props["store_wizard"] = it } }
    // agents: no model runs behind this stand-in
    on("POST", "/agents/{}/chat") { (agent) ->
        obj("reply" to "No hay ningún agente ($agent) en este entorno de prueba; tu mensaje no se ha procesado.", "chips" to emptyList<Any>())
    }
    on("POST", "/agents/{}/widget") {
        obj("html" to "<!doctype html><meta charset=utf-8><p>No se puede construir el widget en este entorno.</p><pre>${json.s("spec").replace("<", "&lt;")}</pre>")
    }
    on("POST", "/agents/{}/action") { (agent) ->
        tenant["actions"] += json.with("agent" to agent, "at" to now())
        obj("ok" to true, "title" to json.s("label"), "value" to json.s("detail"))
    }
    on("GET", "/agents/{}/tasks") { (agent) -> tenant["tasks"].filter { it.s("agent_id") == agent } }
    on("PUT", "/agents/{}/tasks/{}") { (agent, key) ->
        val mine = { t: JsonObject -> t.s("agent_id") == agent && t.s("task_key") == key }
        if (tenant["tasks"].none(mine)) tenant["tasks"] += obj("task_key" to key, "agent_id" to agent)
        tenant["tasks"].update(mine) { JsonObject(it + json.filterKeys { k -> k == "enabled" || k == "cadence" }) }
        obj("ok" to true)
    }
    on("POST", "/agents/{}/tasks/{}/run") { (agent, key) ->
        val r = obj("status" to "ok", "scanned" to tenant["orders"].size, "source" to "stand-in", "reason" to "Sin agente en este entorno: solo se han repasado los pedidos.")
        tenant["tasks"].update({ it.s("agent_id") == agent && it.s("task_key") == key }) { it.with("last_run_at" to now(), "last_result" to r) } ?: fail(404, "not_found")
        // Auto-accept patterns: an item a customer got in two or more confirmed orders becomes one "qty" recommendation.
        if (key == "orders.autoaccept_patterns") tenant["customers"].forEach { c ->
            tenant.mine("orders", c.s("phone")).filter { it.s("status") in setOf("approved", "sent") }.flatMap { it.a("lines") }.groupBy { it.s("item") }
                .filter { (item, ls) -> ls.size > 1 && tenant["recs"].none { it.o("payload").s("phone") == c.s("phone") && it.o("payload").o("pattern").s("sku_scope") == item } }
                .forEach { (item, ls) -> tenant["recs"] += obj("id" to Backend.nextId("rec-"), "agent_id" to agent, "task_key" to key, "kind" to "qty", "status" to "open", "created_at" to now(),
                    "payload" to obj("phone" to c.s("phone"), "customer_name" to c.s("business"), "support" to "${ls.size}",
                        "pattern" to obj("qty_max" to ls.maxOf { it.d("qty") ?: 0.0 }.toBigDecimal().stripTrailingZeros().toPlainString(), "sku_scope" to item))) }
        }
        r
    }
    on("GET", "/agents/{}/recommendations") { (agent) ->
        tenant["recs"].filter { it.s("agent_id") == agent && it.s("status") == (query["status"] ?: "open") }
    }
    for ((verb, state) in listOf("accept" to "accepted", "dismiss" to "dismissed"))
        on("POST", "/recommendations/{}/$verb") { (id) -> edit("recs", "id", id) { it.with("status" to state) }; obj("ok" to true) }
    on("GET", "/agents/{}/metrics") { (agent) ->
        val os = tenant["orders"]
        fun n(s: String) = "${os.count { it.s("status") == s }}"
        fun day(k: Long) = os.count { it.s("created_at").startsWith(today().minusDays(k).toString()) }
        obj("agent_id" to agent, "hero_label" to "Pedidos de hoy", "hero_value" to "${day(0)}", "hero_sub" to "${n("needs_review")} por revisar",
            "trend" to (6L downTo 0L).map { day(it).toFloat() }, "open_recommendations" to tenant["recs"].count { it.s("agent_id") == agent && it.s("status") == "open" },
            "ops" to listOf(obj("label" to "Por revisar", "value" to n("needs_review")), obj("label" to "Aprobados", "value" to n("approved")), obj("label" to "Enviados", "value" to n("sent"))))
    }
    // shop
    on("GET", "/conversations/{}/baskets") { (d) -> tenant.mine("baskets", d) }
    on("POST", "/baskets/{}/accept") { (id) ->
        val b = tenant["baskets"].find { it.s("id") == id } ?: fail(404, "not_found")
        json.i("expected_version")?.let { if (it != b.i("version")) fail(409, "version_conflict", "La cesta ha cambiado.", "basket" to b) }
        if (b.s("status") != "accepted") tenant["orders"] += obj("id" to Backend.nextId("o-"), "phone_number" to b.s("phone_number"), "customer_name" to b.s("customer_name"),
            "status" to "approved", "note" to b.s("custom_note"), "created_at" to now(), "from_storefront" to true, "lines" to b["lines"])
        edit("baskets", "id", id) { it.with("status" to "accepted", "version" to (it.i("version") ?: 0) + 1) }
    }
    on("GET", "/catalogue") { tenant["skus"].map(::sku) }
    on("GET", "/ecom/products") { tenant["skus"].map(::sku) }
    on("PUT", "/ecom/products/{}") { (id) -> sku(edit("skus", "id", id) { JsonObject(it + json.filterValues { v -> v.toString() != "null" }) }) }
    on("GET", "/connect/status") { obj("configured" to false, "connected" to false) }
    on("POST", "/connect/onboard") { obj("ok" to false) }
    on("GET", "/billing") {
        val month = today().toString().take(7)
        val gmv = cents(tenant["orders"].filter { it.s("status") == "sent" && it.s("created_at").startsWith(month) }.sumOf(::total))
        val fee = gmv * (tenant.prop("billing").i("commission_pct") ?: 0) / 100
        val credit = tenant.prop("billing").i("credit_cents")?.toLong() ?: 0L
        obj("tenant" to tenant.name, "period" to month, "credit_cents" to credit, "period_gmv_cents" to gmv, "period_commission_cents" to fee,
            "next_charge_cents" to maxOf(0L, fee - credit))
    }
    on("GET", "/delivery/range") { tenant.prop("range") }
    on("PUT", "/delivery/range") {
        obj("range_kind" to "radius", "range_km" to (json.d("km") ?: fail(422, "no_km", "Falta el radio.")), "depot_lat" to json.d("lat"), "depot_lon" to json.d("lon"),
            "depot_label" to json.s("depot_label"), "set" to true).also { tenant.props["range"] = it }
    }
    // stock: the photo is kept but nothing reads it; only lines the client sent come back
    on("GET", "/stock") { tenant["stock"] }
    on("POST", "/stock/capture") {
        val read = runCatching { Json.parseToJsonElement(parts["read"]?.text ?: "[]").jsonArray.map { it.jsonObject } }.getOrDefault(emptyList())
        obj("capture_id" to Backend.nextNum(), "read" to read).also { tenant["captures"] += it.with("image" to stored(parts["image"]), "transcript" to parts["transcript"]?.text) }
    }
    on("POST", "/stock/capture/{}/apply") { (id) ->
        if (tenant["captures"].none { it.s("capture_id") == id }) fail(404, "not_found")
        val read = json.a("read")
        read.forEach { r ->
            tenant["stock"].update({ it.s("sku_id") == r.s("sku_id") && r.s("sku_id").isNotBlank() || it.s("name") == r.s("name") }) { it.with("qty" to r.d("qty"), "captured_at" to now()) }
                ?: tenant["stock"].add(r.with("captured_at" to now()))
        }
        obj("applied" to read.size, "written" to read.size)
    }
    reparto()
}

private fun Routes.reparto() {
    fun Req.stopAct(id: String, f: (JsonObject) -> JsonObject) = edit("stops", "stop_id", id, f).let { obj("stop" to tenant.stop(it), "proof_url" to it.s("proof_url")) }
    on("GET", "/reparto/stops") {
        val day = query["day"]?.ifBlank { null } ?: today().toString()
        tenant["stops"].filter { it.s("_day") == day }.sortedBy { it.i("position") }.map { tenant.stop(it) }
    }
    on("POST", "/reparto/stops/{}/delivered") { (id) -> stopAct(id) { it.with("state" to "entregada", "delivered_at" to now()) } }
    on("POST", "/reparto/stops/{}/failed") { (id) -> stopAct(id) { it.with("state" to "no_entregada", "failed_reason" to json.s("reason")) } }
    on("POST", "/reparto/stops/{}/note") { (id) -> stopAct(id) { it.with("note" to json.s("note")) } }
}
