package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** One reason a stop can be marked failed: a [FailReason] id and its label. */
@Serializable
data class RepartoFailReasonDto(
    val id: String = "",
    val label: String = "",
)
