/*
 * Groups the fixed string values used as tracker action identifiers.
 */
package com.selvedor.app.data

object TrackerAction {
    const val Comprar = "comprar"
    const val Ver = "ver"
    const val Escribir = "escribir"
    const val Ignorar = "ignorar"
}
