/*
 * Serializable lead record; every field defaults to empty, so missing keys still decode.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GateLeadDto(
    val id: String = "",
    val name: String = "",
    val business: String = "",
    val email: String = "",
    val status: String = "",
)
