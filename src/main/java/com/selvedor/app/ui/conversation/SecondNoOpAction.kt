/*
 * Another singleton no-argument action whose call does nothing.
 */
package com.selvedor.app.ui.conversation

private object SecondNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
