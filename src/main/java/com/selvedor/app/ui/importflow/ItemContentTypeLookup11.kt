/*
 * Maps a lazy-list index to a content type by applying the selector to the item at that index.
 */
package com.selvedor.app.ui.importflow

private class ItemContentTypeLookup11(val contentType: (Any?) -> Any?, val items: List<Any?>) :
    Function1<Int, Any?> {
    override fun invoke(p1: Int) =
        contentType(items[p1])
}
