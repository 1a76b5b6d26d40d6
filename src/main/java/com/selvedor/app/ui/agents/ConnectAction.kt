/*
 * Starts connecting an integration by recording integ in the connecting state, but does nothing at
 * all when integ is gated.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.MutableState

internal class ConnectAction(
    private val integ: Integration,
    private val connecting: MutableState<Integration?>,
) : () -> Unit {
    override fun invoke() {
        if (!integ.gated) setConnecting(connecting, integ)
    }
}
