package com.selvedor.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Customer card preview: scope, card text, facts and tabs. Every field has a default, so missing
 * fields fall back to empty values.
 */
@Serializable
data class CustomerCardDto(
    val scope: String = "",
    @SerialName("card") val ficha: String = "",          // card text
    val facts: List<CustomerFactDto> = emptyList(),
    val tabs: List<CustomerTabDto> = emptyList(),
    // ERP client code; null when absent.
    val erp_client_code: String? = null,
)
