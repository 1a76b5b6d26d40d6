/*
 * Wraps a clear-selection callback as a plain no-argument function object.
 */
package com.selvedor.app.ui.conversation

@Suppress("ClassName")
private class BubbleClearSelectionForwarder(private val onClearSelection: () -> Unit) : () -> Unit {
    override fun invoke() { onClearSelection() }
}
