/*
 * Function object that forwards each call straight to onConnect.
 */
package com.selvedor.app.ui.agents

internal class ConnectSheetConnect(
    private val onConnect: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onConnect()
    }
}
