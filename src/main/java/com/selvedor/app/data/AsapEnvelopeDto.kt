package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Wire shape of the ASAP eligibility envelope.
 */
@Serializable
data class AsapEnvelopeDto(
    val asap: Boolean = false,
    val ready_by: String = "",
    val cutoff: String = "",
    val out_of_hours: Boolean = false,
)
