/*
 * Supplies a second shared callback object that likewise does nothing when invoked.
 */
package com.selvedor.app.ui.home

/** Acción vacía `{}`. */
private data object NoOpAction2 : () -> Unit {
    override fun invoke() {}
}
