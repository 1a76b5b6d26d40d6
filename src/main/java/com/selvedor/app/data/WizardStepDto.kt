/*
 * Serializable record of one step: display text, keys, a free-form JSON value and status flags.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Every property has a default, so missing JSON fields decode as empty or false.
 */
@Serializable
data class WizardStepDto(
    val id: String = "",
    val kind: String = "",
    val title: String = "",
    val subtitle: String = "",
    val required: Boolean = false,
    val keys: List<String> = emptyList(),
    val value: JsonObject = JsonObject(emptyMap()),
    val done: Boolean = false,
    val state: String = "",
    val note: String = "",
    val blocking: Boolean = false,
    val signup_url: String = ""
)
