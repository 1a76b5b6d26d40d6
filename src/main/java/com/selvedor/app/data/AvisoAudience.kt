package com.selvedor.app.data

/** The audience values a notice can be written for. */
object AvisoAudience {
    /**
     * Lowercase values a notice's audience is written as; these strings are matched as they stand.
     */
    const val Jefe = "jefe"
    const val Repartidor = "repartidor"
}
