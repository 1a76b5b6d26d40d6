/*
 * Builds a preview of OrderRowCompact from mock data: an approved order with two lines, and a copy
 * of it sent to Sage with one line. Both rows sit in a themed Column. As in the OrderCard preview,
 * the content is a single composable lambda held in a singleton object.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.mock.Unit as QtyUnit
import com.selvedor.app.ui.theme.tokens

// Vista previa de OrderRowCompact: un pedido aprobado y otro enviado a Sage.
object ComposableSingletonsOrderRowCompactKt {
    /**
     * The lambda is created once, when the object initialises, and the suppression covers its
     * unchecked cast to (Composer, Int) -> Unit.
     */
    @Suppress("UNCHECKED_CAST")
    internal val `lambda-1`: (Composer, Int) -> Unit = composableLambdaInstance(
            555107373, false,
            @Composable {
                // Theme tokens give the background colour and the md gap between the two rows.
                val r = tokens()
                // base is shared by both rows, since the second is a copy. Both therefore keep the
                // same customerId, sourceId and a receivedAtMillis of 0.
                val base = Order(
                    id = "ord-1001", customerId = "cust-gil", customerName = "Cárnicas Aldonza",
                    status = OrderStatus.Approved, sourceId = "ing-vn-1",
                    lines = listOf(
                        OrderLine("CHOR-IB-250", "Chorizo ibérico", 12.0, QtyUnit.Kg, 14.20),
                        OrderLine("LOMO-IB-CAB", "Lomo de cebo", 3.5, QtyUnit.Kg, 32.00),
                    ),
                    receivedAtMillis = 0L,
                )
                Column(
                    modifier = Modifier.background(r.color.bg).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(r.space.md),
                ) {
                    // The first row shows the Approved state with two lines, of 12 kg and 3.5 kg.
                    OrderRowCompact(order = base)
                    // copy swaps id, name, status and lines, which gives the SentToSage case with
                    // a single 6 kg line.
                    OrderRowCompact(
                        order = base.copy(
                            id = "ord-1002",
                            customerName = "Bar Lumbre",
                            status = OrderStatus.SentToSage,
                            lines = listOf(
                                OrderLine("SALCH-IB", "Salchichón", 6.0, QtyUnit.Kg, 19.40),
                            ),
                        ),
                    )
                }
            },
        ) as (Composer, Int) -> Unit
}
