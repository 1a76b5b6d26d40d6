/*
 * Holds one order and recomputes its total and its weakest line confidence from its lines on every
 * read.
 */
package com.selvedor.app.data.mock

data class Order(
    val id: String,
    val customerId: String,
    val customerName: String,
    val status: OrderStatus,
    val lines: List<OrderLine>,
    val sourceId: String,
    val sourceIds: List<String> = emptyList(),
    val receivedAtMillis: Long,
    val deliveryNote: String? = null,
    val deliveryDateIso: String? = null, // "yyyy-MM-dd"
    val stage: String = "",
    val note: String = "",
    val fromStorefront: Boolean = false,
    val reviewSource: String = "",
    val reviewReason: String = ""
) {
    /**
     * Skips unpriced lines and is null, not 0, when none is priced, e.g. 3 × 2.0 plus an unpriced
     * line gives 6.0.
     */
    val total: Double? get() = lines.mapNotNull { it.lineTotal }.takeIf { it.isNotEmpty() }?.sum()

    val lowestConfidence: Confidence
        get() = when {
            // Low outranks Medium, and an order with no lines reports High.
            lines.any { it.confidence == Confidence.Low } -> Confidence.Low
            lines.any { it.confidence == Confidence.Medium } -> Confidence.Medium
            else -> Confidence.High
        }
}
