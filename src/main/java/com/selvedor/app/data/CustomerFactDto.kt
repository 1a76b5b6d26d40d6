/*
 * Serializable customer fact whose defaults let JSON omitting any field still decode.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CustomerFactDto(
    val kind: String = "",
    val text: String = "",
    val key: String? = null,
    val valid_at: String? = null,
    val dead: Boolean = false,
)
