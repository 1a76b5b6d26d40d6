/*
 * Four fixed string codes, held as compile-time constants in one object so callers can compare
 * them without an instance.
 */
package com.selvedor.app.data

object FailReason {
    const val Rechazado = "rechazado"
    const val NoEstaba = "no_estaba"
    const val Cerrado = "cerrado"
    const val NoLlego = "no_llego"
}
