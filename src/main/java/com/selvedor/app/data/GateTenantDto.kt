/*
 * Holds a tenant's slug, name and live flag for serialization.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when fields are absent.
 */
@Serializable
data class GateTenantDto(
    val slug: String = "",
    val name: String = "",
    val live: Boolean = false,
)
