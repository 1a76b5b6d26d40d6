/*
 * Serializable label-and-kind record whose detail may be omitted, taking its default.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AgentChip(
    val label: String,
    val kind: String,
    val detail: String = ""
)
