/*
 * Serializable holder of one enabled flag, which reads as false when the field is missing.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class EnabledDto(
    val enabled: Boolean = false
)
