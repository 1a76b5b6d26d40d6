/*
 * Serializable lead record with a name and a business, both optional when decoding.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class WizardLeadDto(
    val name: String = "",
    val business: String = "",
)
