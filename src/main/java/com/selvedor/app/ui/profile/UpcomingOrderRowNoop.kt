/*
 * Click action that does nothing when invoked.
 */
package com.selvedor.app.ui.profile

internal object UpcomingOrderRowNoop : () -> Unit {
    override fun invoke() {
    }
}
