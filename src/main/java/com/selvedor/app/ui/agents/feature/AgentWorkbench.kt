/*
 * Holds Compose-observable state for one agent's tasks, recommendations and metrics, and changes
 * it in two steps. Each action first edits the local list synchronously, then launches a coroutine
 * that writes to the repository and re-reads the affected lists. Each repository call is wrapped
 * on its own, so one failure does not stop the calls after it.
 */
package com.selvedor.app.ui.agents.feature

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.selvedor.app.data.AgentMetricsDto
import com.selvedor.app.data.AgentTaskDto
import com.selvedor.app.data.RecommendationDto
import com.selvedor.app.data.RocotoRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Headless workbench state for one agent: tasks (ON/OFF + cadence) and pending
 * recommendations (accept / dismiss). It owns refresh, optimistic toggle,
 * task-run and recommendation actions; repository failures are swallowed and
 * leave the current state in place.
 */
class AgentWorkbench(
    val agent: String,
    private val repo: RocotoRepository,
    private val scope: CoroutineScope,
) {
    var tasks by mutableStateOf<List<AgentTaskDto>>(emptyList()); private set
    var recommendations by mutableStateOf<List<RecommendationDto>>(emptyList()); private set
    var metrics by mutableStateOf<AgentMetricsDto?>(null); private set
    /**
     * Set to true once all three reads have been tried, even if every one failed, so it marks an
     * attempt rather than a success.
     */
    var loaded by mutableStateOf(false); private set

    fun refresh() { scope.launch {
        runCatching { repo.agentTasks(agent) }.getOrNull()?.let { tasks = it }
        runCatching { repo.recommendations(agent) }.getOrNull()?.let { recommendations = it }
        runCatching { repo.agentMetrics(agent) }.getOrNull()?.let { metrics = it }
        loaded = true
    } }

    fun toggle(task: AgentTaskDto, enabled: Boolean) {
        // Entries match by task_key, so toggling a task keyed "x" off changes only entries with
        // that key; an unknown key leaves the list unchanged.
        tasks = tasks.map { if (it.task_key == task.task_key) it.copy(enabled = enabled) else it }
        scope.launch {
            runCatching { repo.setAgentTask(agent, task.task_key, enabled) }
            // This re-read replaces the optimistic edit with the repository's state, so a failed
            // write followed by a successful read makes the toggle revert.
            runCatching { repo.agentTasks(agent) }.getOrNull()?.let { tasks = it }
        }
    }

    fun setCadence(task: AgentTaskDto, cadence: String) {
        tasks = tasks.map { if (it.task_key == task.task_key) it.copy(cadence = cadence) else it }
        scope.launch {
            runCatching { repo.setAgentTask(agent, task.task_key, cadence = cadence) }
            runCatching { repo.agentTasks(agent) }.getOrNull()?.let { tasks = it }
        }
    }

    fun run(task: AgentTaskDto) {
        // running is only set locally here; it goes back to false only when the re-read list says
        // so, and stays true if that read fails.
        tasks = tasks.map { if (it.task_key == task.task_key) it.copy(running = true) else it }
        scope.launch {
            runCatching { repo.runAgentTask(agent, task.task_key) }
            runCatching { repo.agentTasks(agent) }.getOrNull()?.let { tasks = it }
            runCatching { repo.recommendations(agent) }.getOrNull()?.let { recommendations = it }
        }
    }

    fun accept(rec: RecommendationDto) {
        recommendations = recommendations.filter { it.id != rec.id }
        scope.launch {
            runCatching { repo.acceptRecommendation(rec.id) }
            runCatching { repo.recommendations(agent) }.getOrNull()?.let { recommendations = it }
            // Unlike dismiss, accept also re-reads metrics.
            runCatching { repo.agentMetrics(agent) }.getOrNull()?.let { metrics = it }
        }
    }

    fun dismiss(rec: RecommendationDto) {
        recommendations = recommendations.filter { it.id != rec.id }
        scope.launch {
            runCatching { repo.dismissRecommendation(rec.id) }
            runCatching { repo.recommendations(agent) }.getOrNull()?.let { recommendations = it }
        }
    }

    /** Recommendations whose kind is one of [kinds]. */
    fun recommendationsByKind(vararg kinds: String): List<RecommendationDto> =
        recommendations.filter { it.kind in kinds }
}
