/*
 * Serializable waitlist position and referral details; defaults let any absent key decode as an
 * empty string or zero.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Property names are snake_case because they are used directly as the serialized keys.
 */
@Serializable
data class WaitlistDto(
    val referral_code: String = "",
    val position: Int = 0,
    val total: Int = 0,
    val invited_count: Int = 0,
    val share_url: String = "",
)
