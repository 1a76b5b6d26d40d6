package com.selvedor.app.ui.order

import com.selvedor.app.data.SkuDto

/** Content type of the item at the given index. */
internal class SkuPickerSheetItemContentType(
    private val contentType: (SkuDto) -> Any?,
    private val items: List<SkuDto>,
) : (Int) -> Any? {
    /**
     * Looks up by index as the key lambda does, so both must be given the same items list.
     */
    override fun invoke(i: Int): Any? = contentType(items.get(i))
}
