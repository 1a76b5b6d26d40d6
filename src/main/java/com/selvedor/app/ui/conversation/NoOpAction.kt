/*
 * Singleton no-argument action whose call does nothing and returns Unit.
 */
package com.selvedor.app.ui.conversation

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
