package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** A stop's state after an action on it; a missing proof_url stays blank. */
@Serializable
data class RepartoStopStateDto(
    val state: String = "pendiente",
    val proof_url: String = "",
)
