package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** A profile fact shown as a chip; value may be absent. */
@Serializable
data class ProfileFactDto(
    val key: String = "",
    val value: String? = null,
)
