/*
 * Payment-method names held as string constants, usable wherever a compile-time constant is
 * required.
 */
package com.selvedor.app.data

/** Form of payment. */
object CobroMethod {
    const val Efectivo = "efectivo"
    const val Bizum = "bizum"
    const val Tarjeta = "tarjeta"
    const val Credito = "credito"
}
