/*
 * Function object that forwards each call straight to onDismiss.
 */
package com.selvedor.app.ui.agents

internal class ConnectSheetDismiss(
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onDismiss()
    }
}
