/*
 * Converts an order's lines to DTOs and sends them through the repository, keyed by the order id.
 */
package com.selvedor.app.ui.order

import com.selvedor.app.data.OrderLineDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.mock.Order

// Replaces the stored lines of the order; failures are swallowed.
internal suspend fun saveOrderLines(saved: Order) {
    // An exception from the repository call or the mapping ends the call silently, so callers get
    // no sign of success or failure.
    runCatching {
        RocotoRepository.getInstance().setOrderLines(
            saved.id,
            saved.lines.map { l ->
                OrderLineDto(
                    item = l.productName,
                    qty = l.quantity,
                    unit = l.unitText,
                    price = l.pricePerUnit,
                    confidence = l.confidence.name.lowercase(),
                )
            },
        )
    }
}
