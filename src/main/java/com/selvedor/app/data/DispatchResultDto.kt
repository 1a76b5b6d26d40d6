package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** Result of a dispatch run: whether it went out and how many orders it carried. */
@Serializable
data class DispatchResultDto(
    val ok: Boolean = false,
    val count: Int = 0,
)
