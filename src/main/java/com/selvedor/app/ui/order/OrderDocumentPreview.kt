package com.selvedor.app.ui.order

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.selvedor.app.data.mock.Confidence
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.mock.Unit

@Preview(showBackground = true, heightDp = 1200)
@Composable
private fun OrderDocumentPreview() {
    // Fixed ids and receivedAtMillis = 0L keep the preview the same on every render. The third line pairs
    // 250.0 Kg with Confidence.Low and a question, so one low-confidence line shows next to two
    // normal ones.
    val order = Order(
        id = "ord-1001",
        customerId = "cust-gil",
        customerName = "Cárnicas Aldonza",
        status = OrderStatus.NeedsReview,
        sourceId = "ing-vn-1",
        receivedAtMillis = 0L,
        lines = listOf(
            OrderLine("CHOR-IB-250", "Chorizo ibérico de sarta", 12.0, Unit.Kg, 14.20),
            OrderLine("LOMO-IB-CAB", "Lomo ibérico de cebo", 3.5, Unit.Kg, 32.00),
            OrderLine(
                "SALCH-IB", "Salchichón ibérico", 250.0,
                Unit.Kg, 19.40,
                Confidence.Low,
                "¿250 g o 2,5 kg?",
            ),
        ),
    )
    // Callbacks are no-ops, so confirming, resetting or editing a line changes nothing in the
    // preview.
    OrderDocument(order = order, onSave = {}, onDismiss = {}, onLineChange = { _, _ -> })
}
