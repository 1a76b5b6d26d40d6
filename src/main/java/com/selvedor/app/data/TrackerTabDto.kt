package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** One tab a tracker keeps open; every field has a default. */
@Serializable
data class TrackerTabDto(
    val id: Long = 0,
    val text: String = "",
)
