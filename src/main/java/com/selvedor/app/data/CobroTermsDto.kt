/*
 * Serializable credit terms; defaults let absent keys decode, with on_breach falling back to
 * "avisar".
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CobroTermsDto(
    val credit_days: Int? = null,
    val credit_limit_cents: Long? = null,
    val on_breach: String = "avisar",
    val offer_terms: Boolean = false,
)
