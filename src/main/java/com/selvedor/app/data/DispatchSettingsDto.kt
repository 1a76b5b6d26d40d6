/*
 * Carries dispatch settings as a serializable value whose defaults fill in any field the decoded
 * input omits.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Property names, snake_case included, are used unchanged as the serialized keys.
 */
@Serializable
data class DispatchSettingsDto(
    val mode: String = "scheduled",
    val n: Int = 10,
    val schedule_time: String = "03:50",
    val recipient_email: String = "",
    val default_columns: List<ExcelColumnDto> = emptyList(),
    val per_customer_columns: Map<String, List<ExcelColumnDto>> = emptyMap(),
    val vibe: String = "",
    val house_style: String = "",
)
