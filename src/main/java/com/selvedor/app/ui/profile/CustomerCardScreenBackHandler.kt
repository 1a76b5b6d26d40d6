/*
 * Adapts the onBack lambda into a function object that forwards each call.
 */
package com.selvedor.app.ui.profile

private class CustomerCardScreenBackHandler(
    private val onBack: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onBack()
    }
}
