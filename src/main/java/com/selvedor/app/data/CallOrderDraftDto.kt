/*
 * Serializable order draft holding line items and a transcript character count, defaulting when
 * absent.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CallOrderDraftDto(
    val lines: List<CallOrderLineDto> = emptyList(),
    val transcript_chars: Int = 0,
)
