/*
 * A second index-to-key lookup for another list of search items.
 */
package com.selvedor.app.ui.inbox

internal class InboxSearchKeyAt2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
