package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Periodic agent task.
 */
@Serializable
data class AgentTaskDto(
    val task_key: String = "",
    val agent_id: String = "",
    val enabled: Boolean = true,
    val cadence: String = "weekly",
    val last_run_at: String? = null,
    val last_result: TaskResultDto = TaskResultDto(),
    val running: Boolean = false,
    val seeded: Boolean = false,
)
