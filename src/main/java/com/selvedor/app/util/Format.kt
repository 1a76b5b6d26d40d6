package com.selvedor.app.util

import com.selvedor.app.ES
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.abs

/**
 * Keeps the euro sign on the same line as the amount.
 */
private const val NBSP = "\u00A0"

private val HM = DateTimeFormatter.ofPattern("HH:mm")

/** Hora corta (HH:mm) en la zona horaria del sistema; cadena vacía si no se puede interpretar. */
fun shortTime(iso: String): String = try {
    // A string without an offset fails to parse and yields "".
    OffsetDateTime.parse(iso).atZoneSameInstant(ZoneId.systemDefault()).format(HM)
} catch (e: Exception) {
    ""
}

fun dayMonth(date: LocalDate, locale: Locale = ES): String =
    "${date.dayOfMonth} ${date.month.getDisplayName(TextStyle.SHORT, locale)}"

/**
 * Importe con el formato del locale español y el euro separado por un espacio no separable.
 * El signo menos tipográfico solo se pone si el importe redondeado tiene algún dígito distinto de cero.
 */
fun money(amount: Double, decimals: Boolean = true): String {
    val body = String.format(ES, if (decimals) "%,.2f" else "%,.0f", abs(amount))
    // Rounding can leave only zeros, e.g. -0.004 gives "0,00", so the U+2212 minus is added only
    // when a digit 1-9 survives.
    val sign = if (amount < 0 && body.any { it in '1'..'9' }) "\u2212" else ""
    return "$sign$body${NBSP}€"
}

/** Iniciales de una entidad para el avatar; solo cuentan las palabras que contienen alguna letra. */
fun initials(name: String, fallback: String = "#"): String {
    // Tokens without letters are dropped, so "123 Bar" yields "BA".
    val tokens = name.trim().split(" ", "·", ",").filter { it.any(Char::isLetter) }
    return when {
        tokens.isEmpty() -> fallback
        tokens.size == 1 -> tokens[0].take(2).uppercase(Locale.ROOT)
        else -> (tokens[0].take(1) + tokens[1].take(1)).uppercase(Locale.ROOT)
    }
}

/**
 * Teléfonos en formato internacional agrupados en bloques de tres cifras tras el prefijo de país.
 * Conservador: si el número no empieza por "+" o tiene menos de siete cifras, se deja intacto.
 */
fun formatPhone(raw: String): String {
    val value = raw.trim()
    if (!value.startsWith("+")) return raw
    val digits = value.drop(1).filter(Char::isDigit)
    // Rejected numbers are returned as the untrimmed input.
    if (digits.length < 7) return raw
    // The country code takes one digit after a leading 1, otherwise two, e.g. "+34612345678"
    // becomes "+34 612 345 678".
    val head = if (digits.startsWith("1")) 1 else 2
    return "+" + digits.take(head) + " " + digits.drop(head).chunked(3).joinToString(" ")
}

/** Las mismas, llamadas como extensión (`iso.shortTime()`, `fecha.dayMonth()`, `importe.money()`, `nombre.initials()`);
 *  otro nombre JVM para no chocar con las de arriba. */
@JvmName("shortTimeExt")
fun String.shortTime(): String = shortTime(this)

@JvmName("dayMonthExt")
fun LocalDate.dayMonth(locale: Locale = ES): String = dayMonth(this, locale)

@JvmName("moneyExt")
fun Double.money(decimals: Boolean = true): String = money(this, decimals)

@JvmName("initialsExt")
fun String.initials(fallback: String = "#"): String = initials(this, fallback)
