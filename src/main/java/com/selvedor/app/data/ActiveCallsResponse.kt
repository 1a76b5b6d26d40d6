/*
 * Serializable wrapper for a list of calls; a missing calls field decodes as an empty list.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ActiveCallsResponse(
    val calls: List<CallDto> = emptyList(),
)
