/*
 * Turns a per-item content-type function into an index lookup over items, reading items[i] on each
 * call.
 */
package com.selvedor.app.ui.inbox

internal class InboxScreenContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
