/*
 * Supplies a shared click handler for delivery rows that does nothing.
 */
package com.selvedor.app.ui.surfaces

internal object DeliveryRowNoOp : () -> Unit {
    override fun invoke() = Unit
}
