/*
 * Supplies a shared callback object that does nothing whenever it is invoked.
 */
package com.selvedor.app.ui.home

/** Acción vacía `{}`. */
private data object NoOpAction1 : () -> Unit {
    override fun invoke() {}
}
