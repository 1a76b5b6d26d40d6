/*
 * Holds one order as a kotlinx-serializable record: its customer, source message ids, status, line
 * items, notes, timestamps, delivery, recurrence and review details.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Only id is required when decoding; a missing status becomes "needs_review", the three dispatch
 * and delivery fields become null, and other text fields become empty strings.
 */
@Serializable
data class OrderDto(
    val id: String,
    val phone_number: String = "",
    val customer_name: String = "",
    val source_message_ids: List<String> = emptyList(),
    val status: String = "needs_review",
    val lines: List<OrderLineDto> = emptyList(),
    val note: String = "",
    val created_at: String = "",
    val updated_at: String = "",
    val dispatched_at: String? = null,
    val delivery_note: String? = null,
    val delivery_date: String? = null,
    val recurring: Boolean = false,
    val recurring_label: String = "",
    val stage: String = "",
    val from_storefront: Boolean = false,
    val review_source: String = "",
    val why: String = "",
)
