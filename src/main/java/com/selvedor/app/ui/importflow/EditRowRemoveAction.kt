/*
 * Wraps the remove callback as a click handler, forwarding each call unchanged.
 */
package com.selvedor.app.ui.importflow

private class EditRowRemoveAction(private val onRemove: () -> Unit) : () -> Unit {
    override fun invoke() { onRemove() }
}
