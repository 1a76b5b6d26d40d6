/*
 * Serializable preview of a seed switch: its target, a same-world flag, and per-key counts that go
 * or stay.
 */
package com.selvedor.app.ui.onboarding

import kotlinx.serialization.Serializable

/**
 * Defaults let JSON with missing keys still decode.
 */
@Serializable
data class SeedSwitchPreviewDto(
    val to: SeedSwitchTargetDto = SeedSwitchTargetDto(),
    val same_world: Boolean = false,
    val goes: Map<String, Int> = emptyMap(),
    val stays: Map<String, Int> = emptyMap(),
)
