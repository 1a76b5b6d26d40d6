/*
 * Serializable holder for a list of seed profiles plus an active value.
 */
package com.selvedor.app.ui.onboarding

import kotlinx.serialization.Serializable

/**
 * Both fields have defaults, so absent keys still decode.
 */
@Serializable
data class SeedProfileListDto(
    val active : String  = "",
    val profiles: List<SeedProfileDto> = emptyList()
)
