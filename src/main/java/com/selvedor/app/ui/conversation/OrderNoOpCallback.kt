/*
 * Singleton order callback that ignores the order it receives and does nothing.
 */
package com.selvedor.app.ui.conversation

import com.selvedor.app.data.mock.Order

private object OrderNoOpCallback : (Order) -> Unit {
    override fun invoke(it: Order) = Unit
}
