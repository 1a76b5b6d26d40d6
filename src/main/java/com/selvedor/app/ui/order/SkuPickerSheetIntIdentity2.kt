package com.selvedor.app.ui.order

/** Identity on the index. */
internal object SkuPickerSheetIntIdentity2 : (Int) -> Int {
    /**
     * Same mapping as SkuPickerSheetIntIdentity: the index comes back unchanged.
     */
    override fun invoke(index: Int): Int = index
}
