package com.selvedor.app.ui.surfaces

/** Forward month change — enter slides in from [it] px (to the right). */
internal object ForwardEnterOffset : (Int) -> Int {
    /**
     * Positive full width places the incoming month to the right.
     */
    override fun invoke(it: Int): Int = it
}
