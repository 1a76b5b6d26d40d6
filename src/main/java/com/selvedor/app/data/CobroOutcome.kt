package com.selvedor.app.data

/** Resultado del cobro: link de pago o cobro liquidado. */
sealed interface CobroOutcome {
    /**
     * Sealed, so an exhaustive `when` over CobroOutcome must handle both Link and Settled.
     */
    data class Link(val link: RepartoLinkDto) : CobroOutcome
    data class Settled(val settle: RepartoSettleDto) : CobroOutcome
}
