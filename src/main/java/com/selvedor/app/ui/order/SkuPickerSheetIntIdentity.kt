package com.selvedor.app.ui.order

/** Identity on the index. */
internal object SkuPickerSheetIntIdentity : (Int) -> Int {
    /**
     * Returns the index itself, so index 3 maps to 3 and nothing is shifted.
     */
    override fun invoke(index: Int): Int = index
}
