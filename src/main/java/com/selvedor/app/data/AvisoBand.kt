package com.selvedor.app.data

/** The two bands a notice runs in. */
object AvisoBand {
    /**
     * Lowercase values naming the band a notice runs in.
     */
    const val Subrayado = "subrayado"
    const val Nota = "nota"
}
