/*
 * Serializable status record with flags for configuration, connection, charges, payouts, submitted
 * details and staleness.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding tolerates missing keys, giving false or an empty string.
 */
@Serializable
data class ConnectStatusDto(
    val configured: Boolean = false,
    val connected: Boolean = false,
    val account_id: String = "",
    val charges_enabled: Boolean = false,
    val payouts_enabled: Boolean = false,
    val details_submitted: Boolean = false,
    val stale: Boolean = false,
)
