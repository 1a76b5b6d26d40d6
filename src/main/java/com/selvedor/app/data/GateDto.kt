/*
 * Serializable gate payload where every field has a default, so absent JSON keys decode as role
 * "prospect", gate "waiting", mode "invite", nulls and false.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GateDto(
    val role: String = "prospect",
    val gate: String = "waiting",
    val lead: GateLeadDto? = null,
    val wizard: GateWizardHeadDto? = null,
    val tenant: GateTenantDto? = null,
    val seeded: Boolean = false,
    val waiting: WaitingDto? = null,
    val gate_mode: String = "invite",
) {
    /**
     * The match is exact and case-sensitive, so "Founder" gives false.
     */
    val isFounder: Boolean get() = role == "founder"
}
