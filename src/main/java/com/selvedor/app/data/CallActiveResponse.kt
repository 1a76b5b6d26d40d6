package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * The calls in progress; a missing "items" field decodes to an empty list.
 */
@Serializable
data class CallActiveResponse(
    val items: List<CallDto> = emptyList(),
)
