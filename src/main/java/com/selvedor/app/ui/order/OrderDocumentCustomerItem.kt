/*
 * Renders the customer block for a lazy list item by passing the stored delivery label, address
 * and coordinates straight to CustomerBlock on each invocation.
 */
package com.selvedor.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class OrderDocumentCustomerItem(
    private val deliveryLabel: String,
    private val address: String,
    private val lat: Double,
    private val lng: Double,
) {
    @Composable
    fun invoke(
        @Suppress("UNUSED_PARAMETER") item: LazyItemScope,
    ) {
        CustomerBlock(
            deliveryLabel = deliveryLabel,
            address = address,
            lat = lat,
            lng = lng,
        )
    }
}
