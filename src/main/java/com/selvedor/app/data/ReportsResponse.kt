package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * A payload without "alerts" decodes to an empty list.
 */
@Serializable
data class ReportsResponse(
    val alerts: List<ReportItemDto> = emptyList(),
)
