package com.selvedor.app.data

/** Values of the `kind` field of an aviso row. */
object AvisoKind {
    /**
     * Default value of AvisoDto.kind and AvisoDto.band is Nota, not this.
     */
    const val Auto = "auto"
    const val Nota = "nota"
}
