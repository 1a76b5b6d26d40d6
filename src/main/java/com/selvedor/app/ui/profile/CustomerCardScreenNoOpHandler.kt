package com.selvedor.app.ui.profile

/**
 * A two-string callback that ignores both arguments and does nothing.
 */
private class CustomerCardScreenNoOpHandler : (String, String) -> Unit {
    override fun invoke(source: String, tabId: String) = Unit
}
