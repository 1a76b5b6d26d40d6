package com.selvedor.app.ui.order

import com.selvedor.app.data.SkuDto

/** Key of the item at the given index. */
internal class SkuPickerSheetItemKey(
    private val key: (SkuDto) -> Any,
    private val items: List<SkuDto>,
) : (Int) -> Any {
    /**
     * Throws when the index is outside the list, so indices must come from this same items list.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
