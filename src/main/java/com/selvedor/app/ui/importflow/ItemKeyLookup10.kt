/*
 * Maps a lazy-list index to an item key by applying the key selector to the entry at that index.
 */
package com.selvedor.app.ui.importflow

private class ItemKeyLookup10(val key: (Any?) -> Any?, val items: List<Any?>) :
    Function1<Int, Any?> {
    override fun invoke(p1: Int) =
        key(items[p1])
}
