package com.selvedor.app.data

import com.selvedor.app.data.mock.Confidence
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.mock.Unit
import java.time.Instant
import java.time.OffsetDateTime

/** Convierte el contrato del backend al modelo que usa la UI. */
fun OrderDto.toDomain(): Order {
    // Unknown or missing backend statuses fall back to NeedsReview, so a new server value shows up
    // for review instead of failing; "failed" and "rejected" both map to Failed.
    val status = when (status) {
        "approved" -> OrderStatus.Approved
        "sent" -> OrderStatus.SentToSage
        "failed", "rejected" -> OrderStatus.Failed
        else -> OrderStatus.NeedsReview
    }
    // A blank customer name shows the phone number instead; an empty source_message_ids list gives
    // an empty sourceId.
    return Order(
        id = id,
        customerId = phone_number,
        customerName = customer_name.ifBlank { phone_number },
        status = status,
        lines = lines.map { it.toDomain() },
        sourceId = source_message_ids.firstOrNull().orEmpty(),
        sourceIds = source_message_ids,
        receivedAtMillis = parseIsoMillis(created_at),
        deliveryNote = delivery_note,
        deliveryDateIso = delivery_date?.takeIf { it.isNotBlank() },
        stage = stage,
        note = note,
        fromStorefront = from_storefront,
        reviewSource = review_source,
        reviewReason = reviewReason
    )
}

/**
 * Every line gets an empty id and the Ud unit; the backend's unit text is kept in unitText only
 * when not blank.
 */
fun OrderLineDto.toDomain(): OrderLine = OrderLine(
    productId = "",
    productName = item,
    quantity = qty,
    unit = Unit.Ud,
    pricePerUnit = price,
    confidence = when (confidence.lowercase()) {
        "low" -> Confidence.Low
        "high" -> Confidence.High
        else -> Confidence.Medium
    },
    query = null,
    unitLabel = unit.takeIf { it.isNotBlank() },
    custom = custom,
    note = note
)

/** Acepta fechas ISO con desfase o instantes UTC; devuelve 0 si no se puede leer. */
private fun parseIsoMillis(s: String): Long {
    if (s.isBlank()) return 0L
    // Tries an offset date first, then a UTC instant such as "2024-01-01T00:00:00Z"; any parse
    // failure yields 0.
    return runCatching { OffsetDateTime.parse(s).toInstant().toEpochMilli() }
        .recoverCatching { Instant.parse(s).toEpochMilli() }
        .getOrDefault(0L)
}
