package com.selvedor.app.ui.reparto

import com.selvedor.app.data.RepartoStopDto

private class ItemsIndexedType(
    private val items: List<RepartoStopDto>,
) : (Int) -> Any? {
    // Items carry no content type; the item is still looked up.
    override fun invoke(index: Int): Any? {
        // An index outside items throws here instead of returning null.
        items[index]
        return null
    }
}
