/*
 * Builds a no-argument callback that passes the captured order's customer id and name, as a pair,
 * to setProfileFor.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.mock.Order

internal class SetProfileFor(
    private val order: Order,
    private val profileForState: MutableState<Pair<String, String>?>,
) : () -> Unit {
    override fun invoke() {
        setProfileFor(profileForState, order.customerId to order.customerName)
    }
}
