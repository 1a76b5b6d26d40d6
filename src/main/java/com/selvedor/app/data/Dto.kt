package com.selvedor.app.data

val ReviewItemDto.partyName: String
    get() {
        val firstLine = party.lineSequence().firstOrNull { it.isNotBlank() }?.trim().orEmpty()
        // Both hyphen and en-dash spellings of the prefix are stripped; then only the text before
        // the first " - " is kept, so "FICHA - Ana - 3 items" gives "Ana".
        val cleaned = firstLine.removePrefix("FICHA -").removePrefix("FICHA –")
            .trim().substringBefore(" - ").trim()
        if (cleaned.isNotBlank()) return cleaned
        // Fallback: the digits right after the last "wa." in the scope, shown as "+<digits>".
        val after = scope.substringAfterLast("wa.", "")
        // Digits stop at the first non-digit, so a scope "x.wa.5491122.y" gives "+5491122"; no
        // digits gives an empty name.
        val digits = after.takeWhile { it.isDigit() }
        return if (digits.isNotBlank()) "+$digits" else ""
    }

/** The review reason, trimmed. */
val OrderDto.reviewReason: String
    get() = why.trim()

/** True when the order needs review and its review source is a known one. */
val OrderDto.isInReview: Boolean
    get() = status == "needs_review" && ReviewSource.isKnown(review_source)

/** True when both depot coordinates are present. */
val DeliveryRangeDto.hasDepotPoint: Boolean
    get() = depot_lat != null && depot_lon != null

/** True when the stock is at/under the minimum. No threshold = no alert. */
val StockLevelDto.isLow: Boolean
    get() = low_at != null && qty <= low_at

/** "13:00–15:00" when both ends are known, otherwise whichever end is set.
  * Empty only when the stop carries no window at all. */
val RepartoStopDto.windowLabel: String
    get() = when {
        // Only window_from and window_to are combined here; a free-text window_text alone yields
        // an empty label even though hasWindow is true.
        window_from.isNotBlank() && window_to.isNotBlank() -> "$window_from–$window_to"
        window_from.isNotBlank() -> window_from
        window_to.isNotBlank() -> window_to
        else -> ""
    }

/** Whether the stop declares ANY window, timed or free text. */
val RepartoStopDto.hasWindow: Boolean
    get() = window_from.isBlank().not() || window_to.isBlank().not() || window_text.isNotBlank()

/** A stop that can be navigated to — lat/lon present means navigable. */
val RepartoStopDto.isNavigable: Boolean
    get() = lat != null && lon != null

/** The labelled franja when present, else the window label. */
val RepartoStopDto.franjaLabel: String
    get() = window_label.ifBlank { windowLabel }

/** True when the stop carries an address. */
val RepartoStopDto.hasAddress: Boolean
    get() = address.isNotBlank()

/** True when the stop carries a numeric value. */
val RepartoStopDto.hasValue: Boolean
    get() = value_cents != null

/**
 * These four checks compare exact lowercase state strings; any other state value makes all of them
 * false.
 */
val RepartoStopDto.isPending: Boolean
    get() = state == "pendiente"

val RepartoStopDto.isDelivered: Boolean
    get() = state == "entregada"

val RepartoStopDto.isFailed: Boolean
    get() = state == "no_entregada"

val RepartoStopDto.isDiscarded: Boolean
    get() = state == "descartada"

/** The first money aviso of the stop, or null when there is none. */
val RepartoStopDto.moneyAviso: AvisoDto?
    get() = avisos.firstOrNull { it.isMoney() }

/** The stop's avisos that are not money notices. */
val RepartoStopDto.noteAvisos: List<AvisoDto>
    get() = avisos.filter { !it.isMoney() }

/** Whether actions can be taken on this stop — stops with stop_id=0 are display-only. */
val RepartoStopDto.isActionable: Boolean
    get() = stop_id > 0

/** The customer's WhatsApp number, recovered from the scope
  * (`….wa.<digits>.…`), or null when the scope carries none. */
val TrackerDto.customerPhone: String?
    get() {
        // Unlike partyName, the number must sit in its own dot-separated segment exactly equal to
        // "wa"; only the first such segment is used.
        val parts = scope.split(".")
        val i = parts.indexOf("wa")
        if (i < 0 || i + 1 >= parts.size) return null
        // Non-digits inside the segment are dropped rather than ending the number, so "wa.54-11x9"
        // gives "+54119".
        val digits = parts[i + 1].filter(Char::isDigit)
        return if (digits.isBlank()) null else "+$digits"
    }
