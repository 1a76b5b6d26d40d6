/*
 * Serializable onboarding reply; absent keys decode to false or empty strings.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ConnectOnboardDto(
    val ok: Boolean = false,
    val url: String = "",
    val account_id: String = "",
)
