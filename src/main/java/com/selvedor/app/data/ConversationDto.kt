/*
 * Serializable snapshot of one conversation's latest message; every field except phone_number has
 * a default when absent.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ConversationDto(
    val phone_number: String,
    val name: String = "",
    val last_text: String = "",
    val last_at: String = "",
    val last_role: String = "",
    val last_type: String = "text",
)
