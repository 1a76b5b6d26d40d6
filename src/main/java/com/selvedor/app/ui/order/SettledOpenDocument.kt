/*
 * Wraps a callback and forwards each invocation to it unchanged.
 */
package com.selvedor.app.ui.order

private class SettledOpenDocument(private val onOpenDocument: () -> Unit) : () -> Unit {
    override fun invoke() = onOpenDocument.invoke()
}
