package com.selvedor.app.ui.surfaces

/** Backward month change — exit slides out to [it] px (to the right). */
internal object BackwardExitOffset : (Int) -> Int {
    /**
     * Positive full width sends the outgoing month off to the right.
     */
    override fun invoke(it: Int): Int = it
}
