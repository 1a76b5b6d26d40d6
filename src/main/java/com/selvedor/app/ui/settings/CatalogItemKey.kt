/*
 * Maps an index to the key returned for the item there.
 */
package com.selvedor.app.ui.settings

internal class CatalogItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) =
        this.key(this.items[index])
}
