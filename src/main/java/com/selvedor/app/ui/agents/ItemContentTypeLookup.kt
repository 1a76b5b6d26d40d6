package com.selvedor.app.ui.agents

// Maps an index to the content type of the item at that position.
internal class ItemContentTypeLookup(
    private val contentType: (ChatTurn) -> Any,
    private val items: List<ChatTurn>,
) : (Int) -> Any {
    /**
     * Same range rule as the key lookup: index must be valid for items.
     */
    override fun invoke(index: Int): Any = contentType(items[index])
}
