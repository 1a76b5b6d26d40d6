/*
 * Adapts a per-turn key function to an index-based lookup over items.
 */
package com.selvedor.app.ui.agents

internal class ItemKeyLookup(
    private val key: (ChatTurn) -> Any,
    private val items: List<ChatTurn>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
