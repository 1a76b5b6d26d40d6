package com.selvedor.app.ui.surfaces

/** Backward month change — enter slides in from [-it] px (to the left). */
internal object BackwardEnterOffset : (Int) -> Int {
    /**
     * Negative full width places the incoming month to the left.
     */
    override fun invoke(it: Int): Int = -it
}
