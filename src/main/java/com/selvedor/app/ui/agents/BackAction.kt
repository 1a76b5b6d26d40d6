/*
 * Wraps a back callback as a function object, so invoking it simply calls onBack.
 */
package com.selvedor.app.ui.agents

private class BackAction(
    private val onBack: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onBack()
    }
}
