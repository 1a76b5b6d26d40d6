/*
 * Serializable request naming an agent and action kind; detail and label may be omitted when
 * decoding.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AgentActionRequest(val agent: String, val kind: String, val detail: String = "", val label: String = "")
