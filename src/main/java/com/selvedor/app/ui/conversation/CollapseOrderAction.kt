/*
 * Wraps a boolean open callback as an action that always passes false.
 */
package com.selvedor.app.ui.conversation

private class CollapseOrderAction(
    private val onOpen: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onOpen(false)
    }
}
