/*
 * Wraps a dismiss callback as a function object that forwards each call.
 */
package com.selvedor.app.ui.order

/** onDismiss(). */
internal class SkuPickerSheetDismiss(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() = onDismiss()
}
