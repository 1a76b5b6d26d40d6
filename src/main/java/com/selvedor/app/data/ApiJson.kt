package com.selvedor.app.data

import kotlinx.serialization.json.JsonBuilder

/** Decoding: DTOs carry only the keys they read, and a null for a defaulted field takes the default. */
internal fun JsonBuilder.jsonSettings() {
    // Unknown keys are skipped, so a field the server adds later never breaks decoding.
    ignoreUnknownKeys = true
    coerceInputValues = true
}

/** Encoding request bodies: default values are written too, so the server gets every field. */
internal fun JsonBuilder.jsonEncodeAllSettings() {
    // Builds on the decoding settings, so encoding and decoding never disagree on keys or
    // defaults.
    jsonSettings()
    encodeDefaults = true
}

/** Only the digits of a phone number, e.g. "+34 699 00 00 12" gives "34699000012". */
internal fun String.digits(): String = filter(Char::isDigit)

/** Encodes one URL path segment; unlike form encoding, a space becomes %20, not '+'. */
internal fun encodeSegment(s: String): String =
    java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20")
