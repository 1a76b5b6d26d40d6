package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** A personalisation the customer usually asks for, with how often it came up. */
@Serializable
data class PersonalisationDto(
    val key: String = "",
    val value: String = "",
    val frequency: String? = null,
    val occurrences: Int = 0,
)
