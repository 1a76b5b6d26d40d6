/*
 * Maps an index to the content type that contentType gives for the item there.
 */
package com.selvedor.app.ui.settings

internal class CatalogItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) =
        this.contentType(this.items[index])
}
