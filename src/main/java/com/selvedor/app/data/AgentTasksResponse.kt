/*
 * Serializable holder for a list of periodic agent tasks.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * A missing tasks field decodes to an empty list, not null.
 */
@Serializable
data class AgentTasksResponse(val tasks: List<AgentTaskDto> = emptyList())
