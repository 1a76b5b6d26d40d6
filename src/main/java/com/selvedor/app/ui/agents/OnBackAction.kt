/*
 * Wraps a back callback as a function object that simply invokes it.
 */
package com.selvedor.app.ui.agents

internal class OnBackAction(
    private val onBack: () -> Unit,
) : () -> Unit {
    override fun invoke() = onBack()
}
