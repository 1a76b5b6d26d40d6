/*
 * Holds one search hit; every field has a default, so a hit missing keys still decodes.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SearchHitDto(
    val id: String = "",
    val phone_number: String = "",
    val name: String = "",
    val snippet: String = "",
    val message_type: String = "text",
    val created_at: String = ""
)
