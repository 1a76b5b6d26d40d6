/*
 * Binds one order to the jump-to-source callback as a no-argument action for click handlers.
 */
package com.selvedor.app.ui.conversation

import com.selvedor.app.data.mock.Order

private class JumpToSourceAction(
    private val onJumpToSource: (Order) -> Unit,
    private val order: Order,
) : () -> Unit {
    override fun invoke() {
        onJumpToSource(order)
    }
}
