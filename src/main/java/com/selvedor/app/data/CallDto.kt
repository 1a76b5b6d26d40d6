/*
 * Models one call as a kotlinx-serializable record; every field except id has a default, so
 * decoding succeeds when those keys are absent.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Only id is required; a payload without it fails to decode.
 */
@Serializable
data class CallDto(
    val id: String,
    val phone_number: String = "",
    val active: Boolean = false,
    val mode: String = "live",
    val operator_state: String = "agent",
    val spectatable: Boolean = false,
    val started_at: String = "",
    val ended_at: String? = null,
    val lines: List<String> = emptyList(),
    val subtitle: String = "",
    val order_draft: CallOrderDraftDto = CallOrderDraftDto(),
    val location: CallLocationDto = CallLocationDto()
)
