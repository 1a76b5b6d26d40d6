package com.selvedor.app.data

import kotlinx.serialization.Serializable

// ── DTO del wizard ──

@Serializable
data class WizardDto(
    val ok: Boolean = true,
    val token: String = "",
    val is_test: Boolean = false,
    val lead: WizardLeadDto = WizardLeadDto(),
    val steps: List<WizardStepDto> = emptyList(),
    val step: Int = 0,
    val next_step_id: String = "",
    val total_steps: Int = 0,
    val can_submit: Boolean = false,
    val missing: List<String> = emptyList(),
    val resume_step_id: String = "",
    val catalogue_upload_url: String = "",
    val matching_url: String = "",
    val saved: Boolean = false,
    val saved_step_id: String = "",
    val submitted: Boolean = false,
    val waitlist: WaitlistDto? = null,
    val error: String = "",
    val message: String = "",
)
