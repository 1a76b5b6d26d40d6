package com.selvedor.app.ui.surfaces

/** Forward month change — exit slides out to [-it] px (to the left). */
internal object ForwardExitOffset : (Int) -> Int {
    /**
     * Negative full width sends the outgoing month off to the left.
     */
    override fun invoke(it: Int): Int = -it
}
