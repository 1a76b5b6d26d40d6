/*
 * Holds one chat message for kotlinx serialization: optional text, media URL and type lists, reply
 * references and transcript state, with defaults filling any omitted fields.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Property names serve as the serialized keys; id, phone_number and role lack defaults, so
 * decoding fails without them.
 */
@Serializable
data class MessageDto(
    val id: String,
    val phone_number: String,
    val role: String,
    val message_text: String? = null,
    val message_type: String = "text",
    val media_urls: List<String> = emptyList(),
    val media_types: List<String> = emptyList(),
    val wa_message_id: String? = null,
    val reply_to_wa_id: String? = null,
    val reply_to_text: String? = null,
    val transcript: String? = null,
    val transcript_status: String = "none",
    val transcript_meta: TranscriptMeta = TranscriptMeta(),
    val created_at: String = "",
)
