package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Resultado del matcher: estado, productos casados, items sin casar y reglas de aceptación/retención.
 */

@Serializable
data class MatchingDto(
    val status: String = "",
    val products: List<WizardProductDto> = emptyList(),
    val unmatched: List<String> = emptyList(),
    val auto_accept_rules: List<String> = emptyList(),
    val hold_rules: List<String> = emptyList(),
)
