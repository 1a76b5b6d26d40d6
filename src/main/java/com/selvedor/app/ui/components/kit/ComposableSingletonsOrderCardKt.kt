/*
 * Builds a preview of OrderCard from mock data, with two cards stacked in a themed Column. The
 * first is a needs-review order with three lines, one of them marked low-confidence. The second is
 * a copy of that order sent to Sage with a single line. The content is one composable lambda held
 * in a singleton object, so it is created once and reused each time it is invoked.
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
import com.selvedor.app.data.mock.Confidence
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.mock.Unit as QtyUnit
import com.selvedor.app.ui.theme.tokens

// Vista previa de OrderCard: un pedido por revisar y otro ya enviado a Sage.
object ComposableSingletonsOrderCardKt {
    /**
     * The lambda is stored as (Composer, Int) -> Unit, and the suppression covers the unchecked
     * cast to that type.
     */
    @Suppress("UNCHECKED_CAST")
    internal val `lambda-1`: (Composer, Int) -> Unit = composableLambdaInstance(
            362970719, false,
            @Composable {
                // r supplies the background colour and the md spacing used by the Column, so the
                // preview follows the current theme tokens.
                val r = tokens()	// ✖ nada de hex sueltos
                // The third line has Confidence.Low and a question note, so this order shows how
                // the card looks for a doubtful line. receivedAtMillis is a constant 0, so every
                // render shows the same data.
                val needsReview = Order(
                    id = "ord-1001", customerId = "cust-gil", customerName = "Cárnicas Aldonza",
                    status = OrderStatus.NeedsReview, sourceId = "ing-vn-1",
                    lines = listOf(
                        OrderLine("CHOR-IB-250", "Chorizo ibérico de sarta", 12.0, QtyUnit.Kg, 14.20),
                        OrderLine("LOMO-IB-CAB", "Lomo ibérico de cebo", 3.5, QtyUnit.Kg, 32.00),
                        OrderLine("SALCH-IB", "Salchichón ibérico", 250.0, QtyUnit.Kg, 19.40,
                            Confidence.Low, "¿250 g o 2,5 kg?"),
                    ),
                    receivedAtMillis = 0L,
                )
                Column(
                    modifier = Modifier.background(r.color.bg).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(r.space.md),
                ) {
                    // All three callbacks are no-ops, so taps in the preview do nothing.
                    OrderCard(
                        order = needsReview,
                        onApprove = {},
                        onOpen = {},
                        onOpenLine = {},
                    )
                    // copy keeps customerId, sourceId and receivedAtMillis from needsReview and
                    // replaces only id, name, status and lines. onOpen and onOpenLine are left
                    // out, so this call relies on OrderCard giving them defaults.
                    OrderCard(
                        order = needsReview.copy(
                            id = "ord-0998",
                            customerName = "Taberna Ruano",
                            status = OrderStatus.SentToSage,
                            lines = listOf(
                                OrderLine("SALCH-IB", "Salchichón ibérico", 6.0, QtyUnit.Kg, 19.40),
                            ),
                        ),
                        onApprove = {},
                    )
                }
            },
        ) as (Composer, Int) -> Unit
}
