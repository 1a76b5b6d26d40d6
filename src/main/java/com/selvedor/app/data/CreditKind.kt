/*
 * Holds string constants naming the two credit kinds as plain text values.
 */
package com.selvedor.app.data

object CreditKind {
    const val Billie = "billie"
    const val Confianza = "confianza"
}
