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
    // an empty sourceMessageId.
    return Order(
        id = id,
        phoneNumber = phone_number,
        customerName = customer_name.ifBlank { phone_number },
        status = status,
        lines = lines.map { it.toDomain() },
        sourceMessageId = source_message_ids.firstOrNull().orEmpty(),
        sourceMessageIds = source_message_ids,
        createdAtMillis = parseIsoMillis(created_at),
        deliveryNote = delivery_note,
        deliveryDate = delivery_date?.takeIf { it.isNotBlank() },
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
    id = "",
    item = item,
    quantity = qty,
    unit = Unit.Ud,
    unitPriceEur = price,
    confidence = when (confidence.lowercase()) {
        "low" -> Confidence.Low
        "high" -> Confidence.High
        else -> Confidence.Medium
    },
    rawText = null,
    unitText = unit.takeIf { it.isNotBlank() },
    countIsUnknown = custom,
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
