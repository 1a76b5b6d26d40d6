/*
 * Adapts a key function that takes an index and a stop into the index-only form that lazy item
 * builders call.
 */
package com.selvedor.app.ui.reparto

import com.selvedor.app.data.RepartoStopDto

private class ItemsIndexedKey(
    private val key: (Int, RepartoStopDto) -> Any,
    private val items: List<RepartoStopDto>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
