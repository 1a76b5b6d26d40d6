// Stand-in for the catalogue importer behind ui/importflow/CatalogueIntake.kt: read a pasted or
// uploaded text catalogue, edit rows, diff against the tenant's catalogue, commit, import link.
package com.selvedor.stubs

import kotlinx.serialization.json.JsonObject

private fun Req.intake(id: String) = tenant["intakes"].find { it.s("id") == id } ?: fail(404, "not_found", "Esa importación ya no existe.")

private fun diffRow(id: String, r: JsonObject, changed: List<String>) = obj("id" to id, "code" to r.s("code"), "name" to r.s("name"),
    "family" to r.s("family"), "base_unit" to r.s("unit").ifBlank { r.s("base_unit") }, "price" to r.d("price"), "aliases" to 0, "changed" to changed)

private fun Tenant.view(i: JsonObject): JsonObject {
    val rows = i.a("_rows")
    val kept = rows.filter { it.b("_dropped") != true }
    val cat = this["skus"]
    val byName = cat.associateBy { it.s("name").lowercase() }
    val nuevos = kept.filter { it.s("name").lowercase() !in byName }
    val cambian = kept.mapNotNull { r ->
        val s = byName[r.s("name").lowercase()] ?: return@mapNotNull null
        val ch = listOfNotNull("price".takeIf { r.d("price") != s.d("price") }, "family".takeIf { r.s("family").isNotBlank() && r.s("family") != s.s("family") },
            "unit".takeIf { r.s("unit").isNotBlank() && r.s("unit") != s.s("base_unit") })
        if (ch.isEmpty()) null else diffRow(s.s("id"), r, ch)
    }
    val names = kept.map { it.s("name").lowercase() }.toSet()
    val salen = cat.filter { it.s("name").lowercase() !in names }
    val noPrice = kept.filter { it.d("price") == null }
    val warnings = listOfNotNull(
        if (noPrice.isEmpty()) null else obj("code" to "no_price", "detail" to "${noPrice.size} líneas sin precio", "n" to noPrice.size, "of" to kept.size,
            "sample" to noPrice.take(3).map { it.s("name") }),
        if (cat.isEmpty() || salen.size * 2 <= cat.size) null else obj("code" to "count_guard", "detail" to "Se quitarían ${salen.size} de ${cat.size} productos",
            "n" to salen.size, "of" to cat.size, "sample" to salen.take(3).map { it.s("name") }))
    return pub(i).with("rows" to kept.map(::pub), "count" to kept.size, "parsed_count" to rows.size, "warnings" to warnings,
        "diff" to obj("ok" to true, "nuevos" to nuevos.map { diffRow("", it, emptyList()) }, "cambian" to cambian,
            "iguales" to kept.size - nuevos.size - cambian.size, "salen" to salen.map { diffRow(it.s("id"), it, emptyList()) }, "renames" to emptyList<String>()))
}

internal fun Routes.intake() {
    on("POST", "/api/app/catalogue/intake") {
        val file = parts["file"]
        if (file != null && file.filename.orEmpty().substringAfterLast('.').lowercase() !in setOf("csv", "txt", "tsv"))
            fail(422, "unreadable", "Aquí solo puedo leer catálogos en texto o CSV.")
        val text = file?.text ?: json.s("text")
        val rows = Backend.readCatalogue(text).mapIndexed { n, r -> r.with("n" to n + 1, "edited" to emptyList<String>()) }
        if (rows.isEmpty()) fail(422, "empty", "No he encontrado ninguna línea con producto.")
        val i = obj("id" to Backend.nextId("in-"), "state" to "preview", "source_kind" to if (file != null) "file" else "paste",
            "source_name" to (file?.filename ?: json.s("name")), "source_rows" to text.lines().count { it.isNotBlank() }, "_rows" to rows)
        tenant["intakes"] += i
        tenant.view(i)
    }
    on("GET", "/api/app/catalogue/intake/{}") { (id) -> tenant.view(intake(id)) }
    on("PATCH", "/api/app/catalogue/intake/{}") { (id) ->
        val i = intake(id)
        if (i.s("state") != "preview") fail(409, "closed", "Esta importación ya está cerrada.")
        val rows = i.a("_rows").map { r ->
            val op = json.o("ops")[r.s("n")] as? JsonObject ?: return@map r
            val changes = listOf("name", "family", "unit", "price").filter { it in op }
            r.with(*changes.map { k -> k to if (k == "price") op.d(k) else op.s(k) }.toTypedArray())
                .with("edited" to (r.strs("edited") + changes).distinct(), "_dropped" to (op.b("drop") == true || r.b("_dropped") == true))
        }
        val t = tenant
        t["intakes"].update({ it.s("id") == id }) { it.with("_rows" to rows) }!!.let { t.view(it) }
    }
    on("POST", "/api/app/catalogue/intake/{}/discard") { (id) ->
        intake(id)
        tenant.view(tenant["intakes"].update({ it.s("id") == id }) { it.with("state" to "discarded") }!!)
    }
    on("POST", "/api/app/catalogue/intake/{}/commit") { (id) ->
        val t = tenant
        val i = intake(id)
        if (i.s("state") == "committed") return@on obj("ok" to true, "already" to true)
        if (i.s("state") != "preview") fail(409, "closed", "Esta importación se descartó.", "ok" to false, "reason" to "discarded")
        val v = t.view(i)
        v.a("warnings").find { it.s("code") == "count_guard" }?.let { w ->
            if (json.b("override") != true) return@on Res(409, obj("ok" to false, "reason" to "count_guard", "warning" to w).toString())
        }
        val carry = json.a("carry_over").associate { it.s("to") to it.s("from") }
        val old = t["skus"].associateBy { it.s("name").lowercase() }
        val kept = v.a("rows")
        var carried = 0
        val skus = kept.map { r ->
            val id0 = (carry[r.s("name")] ?: carry[r.s("n")])?.also { carried++ } ?: old[r.s("name").lowercase()]?.s("id") ?: Backend.nextId("sku-")
            val row = obj("id" to id0, "code" to r.s("code"), "name" to r.s("name"), "family" to r.s("family"), "base_unit" to r.s("unit"), "price" to r["price"])
            JsonObject((t["skus"].find { it.s("id") == id0 } ?: obj("live_on_ecom" to false)) + row.filterValues { it.toString() !in setOf("\"\"", "null") })
        }
        val removed = t["skus"].count { s -> skus.none { it.s("id") == s.s("id") } }
        t["skus"].clear(); t["skus"].addAll(skus)
        t["intakes"].update({ it.s("id") == id }) { it.with("state" to "committed") }
        obj("ok" to true, "already" to false, "reason" to "", "result" to obj("skus" to skus.size, "embedded" to 0,
            "unchanged" to v.o("diff").i("iguales"), "reactivated" to 0, "removed" to removed, "carried" to carried))
    }
    on("POST", "/api/app/catalogue/intake/{}/perfil") { (id) ->
        if (user.role != "founder") fail(403, "forbidden", "Solo para fundadores.")
        val t = tenant
        val rows = t.view(intake(id)).a("rows")
        val name = json.s("name").trim().ifBlank { fail(422, "no_name", "Ponle un nombre al perfil.") }
        Backend.profiles.find { it.s("name") == name }?.let { p ->
            if (json.s("confirm") != name) return@on Res(409, obj("ok" to false, "perfil" to obj("id" to p.s("id"), "name" to name), "historial_semanas" to 0).toString())
            Backend.profiles.remove(p)
        }
        val p = Backend.addProfile(name, t.name, rows.map { r ->
            obj("id" to Backend.nextId("sku-"), "code" to r.s("code"), "name" to r.s("name"), "family" to r.s("family"), "base_unit" to r.s("unit"),
                "price" to r.d("price"), "live_on_ecom" to false)
        })
        if (json.b("activate") == true) Backend.activate(t, p.s("id"))
        val weeks = t["orders"].map { it.s("created_at").take(10) }.filter { it.isNotBlank() }.map { java.time.LocalDate.parse(it).with(java.time.DayOfWeek.MONDAY) }.toSet().size
        obj("ok" to true, "perfil" to obj("id" to p.s("id"), "name" to name), "historial_semanas" to weeks)
    }
    fun link(t: Tenant, email: String, fresh: Boolean) = t.prop("intake_link").with("ok" to true, "nuevo" to fresh, "enviado" to false, "correo" to email,
        "aviso" to "Este entorno no manda correos: copia el enlace.")
    on("POST", "/api/app/catalogue/link") {
        val t = tenant
        val fresh = json.b("rotate") == true || t.props["intake_link"] == null
        if (fresh) t.props["intake_link"] = obj("url" to "${Backend.base}/catalogue/upload/${Backend.nextId("up-")}", "caduca" to today().plusDays(7).toString(),
            "etiqueta" to json.s("label"))
        else if (json.s("label").isNotBlank()) t.props["intake_link"] = t.prop("intake_link").with("etiqueta" to json.s("label"))
        link(t, user.email, fresh)
    }
    on("GET", "/api/app/catalogue/link") {
        if (tenant.props["intake_link"] == null) obj("ok" to false) else link(tenant, user.email, false).with("aviso" to "")
    }
    on("GET", "/catalogue/upload/{}", auth = false) {
        Res(200, "<!doctype html><meta charset=utf-8><body><p>Subida de catálogo: en este entorno de prueba se importa desde la app.</p></body>", "text/html; charset=utf-8")
    }
}
