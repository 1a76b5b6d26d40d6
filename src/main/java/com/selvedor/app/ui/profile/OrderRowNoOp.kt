/*
 * Parameterless callback object that does nothing when invoked.
 */
package com.selvedor.app.ui.profile

private object OrderRowNoOp : () -> Unit {
    override fun invoke() = Unit
}
