/*
 * Serializable pair of a phone number and an optional client code, where the code decodes as null
 * when absent.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ErpCodeDto(
    val phone_number: String = "",
    val erp_client_code: String? = null
)
