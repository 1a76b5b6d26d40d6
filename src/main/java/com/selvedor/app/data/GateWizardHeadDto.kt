package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Missing fields decode to their defaults, so zero or empty means the value was not sent.
 */
@Serializable
data class GateWizardHeadDto(
    val token: String = "",
    val step: Int = 0,
    val total_steps: Int = 0,       // default 0 = "no enviado"
    val next_step_id: String = "",  // default "" = "no enviado"
)
