/*
 * A single shared function object whose invocation does nothing.
 */
package com.selvedor.app.ui.agents

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
