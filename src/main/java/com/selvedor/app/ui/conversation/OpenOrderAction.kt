/*
 * Wraps a boolean open callback as an action that always passes true.
 */
package com.selvedor.app.ui.conversation

private class OpenOrderAction(
    private val onOpen: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onOpen(true)
    }
}
