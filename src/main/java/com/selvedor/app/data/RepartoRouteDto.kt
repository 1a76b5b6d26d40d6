package com.selvedor.app.data

import kotlinx.serialization.Serializable

// ── DTOs ──────────────────────────────────────────────────────────────────────

@Serializable
data class RepartoRouteDto(
    val id: String = "",
    val state: String = "planificada",
    val optimised_at: String? = null,
    val total_distance_m: Int? = null,
    val total_duration_s: Int? = null,
    val sequenced: Boolean = false,
)
