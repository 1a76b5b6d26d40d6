/*
 * A shared () -> Unit callback whose invocation does nothing at all.
 */
package com.selvedor.app.ui.components.kit

internal object OrderFooterNoop : () -> Unit {
    override fun invoke() {}
}
