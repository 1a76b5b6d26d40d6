package com.selvedor.app.data.mock

import java.time.LocalDate

// ── extensión derivada ─────────────────────────────────────────────────────────

/** Pasado = fecha de entrega anterior a hoy, o (sin fecha) ya enviado a Sage. */
fun Order.isPast(): Boolean {
    if (status == OrderStatus.NeedsReview) return false // los de revisión nunca son pasado
    // ISO yyyy-MM-dd strings sort like dates, so a plain string comparison orders them; today's
    // deliveries are not past.
    val today = LocalDate.now().toString()
    return if (deliveryDateIso != null) deliveryDateIso < today else status == OrderStatus.SentToSage
}

/** Texto de personalización visible: la del chef en lines[].note, o el resto de note sin el prefijo "Pedido web". */
val Order.customizationText: String
    get() {
        // A custom line's note takes priority over the order note; only the first such line is
        // shown.
        lines.firstOrNull { it.custom && it.note.isNotBlank() }?.note?.let {
            return it.trim()
        }
        // The longest prefix is tried first so its separator is removed along with it.
        return note.removePrefix("Pedido web —").removePrefix("Pedido web.").removePrefix("Pedido web").trim()
    }

/**
 * A custom line counts even when its note is blank.
 */
val Order.hasCustomization: Boolean get() = lines.any { it.custom } || customizationText.isNotBlank()
