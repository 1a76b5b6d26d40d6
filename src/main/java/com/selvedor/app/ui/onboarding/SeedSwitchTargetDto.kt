/*
 * Serializable description of the seed a switch leads to, with its SKU and contact totals.
 */
package com.selvedor.app.ui.onboarding

import kotlinx.serialization.Serializable

@Serializable
data class SeedSwitchTargetDto(
    val id: String = "",
    val name: String = "",
    val business: String = "",
    val skus: Int = 0,
    val contacts: Int = 0,
)
