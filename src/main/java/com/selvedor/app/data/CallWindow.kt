package com.selvedor.app.data

import kotlinx.serialization.Serializable

// ─── Call configuration ────────────────────────────────────────────────────
//
// `days` defaults to all seven day indices 0..6; `start` defaults to 0 and
// `end` to 240.

@Serializable
data class CallWindow(
    val days: List<Int> = listOf(0, 1, 2, 3, 4, 5, 6),
    val start: Int = 0,
    val end: Int = 240
)
