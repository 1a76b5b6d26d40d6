/*
 * A second shared callback whose invoke has no effect at all.
 */
package com.selvedor.app.ui.inbox

private object InboxScreenEmptyAction2 : () -> Unit {
    override fun invoke() {}
}
