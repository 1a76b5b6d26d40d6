/*
 * Compose UI for one agent's scheduled tasks and its recommendations, plus the helpers that turn
 * task keys, recommendation payloads and timestamps into display text. rememberAgentWorkbench
 * builds the AgentWorkbench that ScheduledTasksCard reads. Each row's switch and run button route
 * back to wb.toggle and wb.run with that row's task. RecommendationCard hides itself locally as
 * soon as either button is tapped, then hands the decision to its caller. The label, title,
 * rationale and call-to-action helpers share one grouping of kinds and fall back to generic
 * strings when a key or payload field is missing.
 */
package com.selvedor.app.ui.agents.feature

import android.content.res.Resources
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.LocalShipping
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.AgentTaskDto
import com.selvedor.app.data.RecommendationDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/** State holder for an agent's scheduled tasks, remembered per agent. */
@Composable
fun rememberAgentWorkbench(
    agent: String,
    repository: RocotoRepository = RocotoRepository.getInstance(),
): AgentWorkbench {
    // The scope belongs to this composition, so coroutines the workbench launches through it are
    // cancelled when the caller leaves composition.
    val scope = rememberCoroutineScope()
    // Keyed on agent alone: switching agents builds a fresh workbench, but passing a different
    // repository for the same agent keeps the old one.
    return remember(agent) { AgentWorkbench(agent, repository, scope) }
}

/** One scheduled-task row: icon + label + cadence + last run + run-now + enable switch. */
@Composable
fun ScheduledTaskRow(
    task: AgentTaskDto,
    accent: AgentAccent,
    onToggle: (Boolean) -> Unit,
    onRun: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val t = tokens()
    // Plain Resources are taken from the context so the non-composable helpers taskLabel and
    // relativeTime can resolve strings.
    val res = LocalContext.current.resources
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.md, vertical = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            taskIcon(task.task_key),
            contentDescription = null,
            modifier = Modifier.size(t.icon.md),
            tint = accent.base,
        )
        Spacer(Modifier.width(t.space.sm))
        // weight(1f) gives the text column all leftover width, which keeps the run button and
        // switch pinned to the right edge.
        Column(Modifier.weight(1f)) {
            Text(
                taskLabel(res, task.task_key),
                color = t.color.fg,
                style = RocotoType.heading,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .clip(RoundedCornerShape(t.radius.pill))
                        .background(t.color.surface2)
                        .padding(horizontal = t.space.sm, vertical = 1.dp),
                ) {
                    // Only the first character is upper-cased, so "daily" shows as "Daily"; an
                    // empty cadence stays empty.
                    Text(
                        task.cadence.replaceFirstChar { it.uppercase() },
                        color = t.color.muted,
                        style = RocotoType.labelSm,
                    )
                }
                Spacer(Modifier.width(t.space.sm))
                // While running, the checking text replaces the age. The age is computed during
                // composition, so it advances only when the row recomposes.
                Text(
                    if (task.running) stringResource(R.string.tasks_checking) else stringResource(R.string.tasks_checked, relativeTime(res, task.last_run_at)),
                    color = t.color.faint,
                    style = RocotoType.caption,
                )
            }
        }
        Spacer(Modifier.width(t.space.sm))
        // Run-now button
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(t.radius.pill))
                .border(t.stroke.hairline, t.color.borderStrong, RoundedCornerShape(t.radius.pill))
                .squishClick(enabled = !task.running, onClick = onRun)
                .padding(horizontal = t.space.sm, vertical = t.space.xs),
            contentAlignment = Alignment.Center,
        ) {
            // squishClick is disabled while task.running, and the faint tint matches that disabled
            // state.
            Icon(
                Icons.Rounded.PlayArrow,
                contentDescription = stringResource(R.string.tasks_run_now),
                modifier = Modifier.size(t.icon.sm),
                tint = if (task.running) t.color.faint else accent.deep,
            )
        }
        Spacer(Modifier.width(t.space.sm))
        // Controlled switch: checked comes from the DTO, and onToggle only reports the requested
        // value, so the switch shows the change once the task passed in reflects it.
        Switch(
            checked = task.enabled,
            onCheckedChange = onToggle,
            colors = SwitchDefaults.colors(
                checkedThumbColor = accent.on,
                checkedTrackColor = accent.base,
                checkedBorderColor = accent.base,
                uncheckedThumbColor = t.color.faint,
                uncheckedTrackColor = t.color.surface2,
                uncheckedBorderColor = t.color.border,
            ),
        )
    }
}

/** Scheduled-tasks KitCard: header + hair-separated rows. */
@Composable
fun ScheduledTasksCard(
    wb: AgentWorkbench,
    accent: AgentAccent,
    modifier: Modifier = Modifier,
) {
    val t = tokens()
    Column(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Rounded.AutoAwesome, contentDescription = null, modifier = Modifier.size(t.icon.md), tint = accent.base)
            Spacer(Modifier.width(t.space.xs))
            // Counts enabled tasks, not running ones; three tasks with two enabled give 2.
            Kicker(stringResource(R.string.tasks_running_n, wb.tasks.count { it.enabled }), accent = accent.base)
        }
        Spacer(Modifier.height(t.space.sm))
        KitCard(Modifier.fillMaxWidth(), pad = 0.dp) {
            // A hairline is drawn before every row except the first, inset from the start, so n
            // rows get n−1 separators.
            wb.tasks.forEachIndexed { i, task ->
                if (i > 0) Box(Modifier.fillMaxWidth().padding(start = t.space.md).height(t.stroke.hairline).background(t.color.border))
                // Each lambda captures the task object from this composition and passes it to the
                // workbench.
                ScheduledTaskRow(task, accent, onToggle = { wb.toggle(task, it) }, onRun = { wb.run(task) })
            }
            // With no tasks, the loop draws nothing and this placeholder fills the card instead.
            if (wb.tasks.isEmpty()) {
                Text(stringResource(R.string.tasks_empty), Modifier.padding(t.space.md), color = t.color.muted, style = RocotoType.bodySm)
            }
        }
    }
}

/**
 * One recommendation item: icon + "why" sentence + CTA + secondary dismiss.
 * Accepting or dismissing hides the item locally; it collapses out vertically and fades.
 */
@Composable
fun RecommendationCard(
    rec: RecommendationDto,
    accent: AgentAccent,
    onAccept: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val t = tokens()
    val res = LocalContext.current.resources
    // Keyed on rec.id, so a different recommendation in this slot starts visible again, while the
    // same id stays hidden even if the parent still lists it.
    var decided by remember(rec.id) { mutableStateOf(false) }
    // Hiding animates the card out by collapsing its height and fading, rather than removing it at
    // once.
    AnimatedVisibility(
        visible = !decided,
        exit = shrinkVertically() + fadeOut(),
    ) {
        KitCard(modifier.fillMaxWidth()) {
            Row {
                Icon(
                    recIcon(rec.kind),
                    contentDescription = null,
                    modifier = Modifier.size(t.icon.md),
                    tint = accent.base,
                )
                Spacer(Modifier.width(t.space.sm))
                Column(Modifier.weight(1f)) {
                    Text(recTitle(res, rec), color = t.color.fg, style = RocotoType.heading)
                    Text(recRationale(res, rec), color = t.color.muted, style = RocotoType.bodySm)
                    Spacer(Modifier.height(t.space.sm))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Accept sets decided before calling onAccept, so the exit animation
                        // starts regardless of what the callback does.
                        Box(
                            Modifier
                                .clip(RoundedCornerShape(t.radius.pill))
                                .background(accent.base)
                                .squishClick(onClick = { decided = true; onAccept() })
                                .padding(horizontal = t.space.md, vertical = t.space.xs),
                        ) {
                            Text(recCta(res, rec), color = accent.on, style = RocotoType.labelSm)
                        }
                        Spacer(Modifier.width(t.space.sm))
                        // Dismiss follows the same order as accept: hide locally first, then
                        // notify through onDismiss.
                        Box(
                            Modifier
                                .clip(RoundedCornerShape(t.radius.pill))
                                .border(t.stroke.hairline, t.color.borderStrong, RoundedCornerShape(t.radius.pill))
                                .squishClick(onClick = { decided = true; onDismiss() })
                                .padding(horizontal = t.space.sm, vertical = t.space.xs),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                Icons.Rounded.Close,
                                contentDescription = stringResource(R.string.act_dismiss),
                                modifier = Modifier.size(t.icon.sm),
                                tint = t.color.faint,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Gives null for a missing key, a JSON null, or an object or array (jsonPrimitive throws, and
 * runCatching absorbs it). Numbers and booleans come back as their text, so 12 becomes "12".
 */
private fun JsonObject.str(key: String): String? =
    runCatching { this[key]?.jsonPrimitive?.contentOrNull }.getOrNull()

/**
 * Gives null when the key is absent or its value is not a JSON object.
 */
private fun JsonObject.obj(key: String): JsonObject? = this[key] as? JsonObject

/**
 * Unknown keys drop everything up to the first dot. "orders.late_flags" becomes "Late flags". A
 * key without a dot is used whole, so "nightly_sync" becomes "Nightly sync".
 */
fun taskLabel(res: Resources, taskKey: String): String = when (taskKey) {
    "ecom.asap_patterns" -> res.getString(R.string.tasks_k_asap)
    "delivery.consolidation" -> res.getString(R.string.tasks_k_consolidation)
    "ecom.standardize_customizations" -> res.getString(R.string.tasks_k_standardize)
    "orders.autoaccept_patterns" -> res.getString(R.string.tasks_k_autoaccept)
    // Unknown keys: "domain.some_task" -> "Some task"
    else -> taskKey.substringAfter('.').replace('_', ' ').replaceFirstChar { it.uppercase() }
}

/**
 * Both pattern tasks share Bolt, and unknown keys get AutoAwesome, the same icon as the card
 * header.
 */
private fun taskIcon(taskKey: String): ImageVector = when (taskKey) {
    "ecom.asap_patterns", "orders.autoaccept_patterns" -> Icons.Rounded.Bolt
    "delivery.consolidation" -> Icons.Rounded.LocalShipping
    "ecom.standardize_customizations" -> Icons.Rounded.Tune
    else -> Icons.Rounded.AutoAwesome
}

/**
 * "qty", "asap" and any unrecognised kind all fall through to Bolt.
 */
private fun recIcon(kind: String): ImageVector = when (kind) {
    "customization" -> Icons.Rounded.Tune
    "consolidation" -> Icons.Rounded.LocalShipping
    else -> Icons.Rounded.Bolt
}

/**
 * Builds the headline from payload fields, substituting a generic phrase for each one that is
 * missing, so no recommendation renders without a title.
 */
fun recTitle(res: Resources, rec: RecommendationDto): String {
    val payload = rec.payload
    return when (rec.kind) {
        "consolidation" -> res.getString(
            R.string.rec_consolidation_t,
            payload.str("customer_name") ?: res.getString(R.string.rec_this_customer),
        )
        "qty", "asap" -> {
            // The pattern may be nested under "pattern" or sit at the top level.
            val pattern = payload.obj("pattern") ?: payload
            // Example: a pattern with qty_max 3, sku_scope "small_items" and timing_window.before
            // "10:00" yields the auto-accept text, a space, "≤3 ", "small items", then rec_before
            // formatted with "10:00". rec_before is appended with no separator of its own.
            val qtyMax = pattern.str("qty_max")
            val scope = pattern.str("sku_scope")?.replace('_', ' ')
            val before = pattern.obj("timing_window")?.str("before")
            buildString {
                append(res.getString(R.string.rec_autoaccept))
                append(" ")
                if (qtyMax != null) append("\u2264$qtyMax ")
                append(scope ?: res.getString(R.string.rec_these_orders))
                if (before != null) append(res.getString(R.string.rec_before, before))
            }
        }
        "customization" -> res.getString(
            R.string.rec_add_option,
            payload.str("option_value") ?: res.getString(R.string.rec_this_option),
        )
        else -> res.getString(R.string.rec_new_opportunity)
    }
}

/**
 * Explains why the recommendation was made. The counted variant appears only when the payload
 * carries the numbers it needs.
 */
fun recRationale(res: Resources, rec: RecommendationDto): String {
    val payload = rec.payload
    // Consolidation needs both km_saved and vans_freed; with either missing, the generic sentence
    // is used. The other kinds use "support" when present.
    return when (rec.kind) {
        "consolidation" -> {
            val delta = payload.obj("route_delta")
            val kmSaved = delta?.str("km_saved")
            val vansFreed = delta?.str("vans_freed")
            if (kmSaved != null && vansFreed != null) {
                // Arguments are passed vans first, then kilometres, matching the order the
                // resource expects.
                res.getString(R.string.rec_why_consolidation_n, vansFreed, kmSaved)
            } else {
                res.getString(R.string.rec_why_consolidation)
            }
        }
        "qty", "asap" -> payload.str("support")?.let { res.getString(R.string.rec_why_asap_n, it) }
            ?: res.getString(R.string.rec_why_asap)
        "customization" -> payload.str("support")?.let { res.getString(R.string.rec_why_custom_n, it) }
            ?: res.getString(R.string.rec_why_custom)
        else -> res.getString(R.string.rec_why_default)
    }
}

/**
 * Uses the same kind grouping as recTitle and recRationale, so the button always matches its
 * headline.
 */
fun recCta(res: Resources, rec: RecommendationDto): String = res.getString(
    when (rec.kind) {
        "consolidation" -> R.string.rec_cta_nudge
        "qty", "asap" -> R.string.rec_cta_autoaccept
        "customization" -> R.string.rec_cta_add
        else -> R.string.rec_cta_accept
    },
)

/** Human-readable age of an ISO timestamp; accepts offset or naive (UTC) forms. */
fun relativeTime(res: Resources, iso: String?): String {
    // Null or blank means the task has never run, which is distinct from an unparseable value
    // further down.
    if (iso.isNullOrBlank()) return res.getString(R.string.rel_never)
    // Turns a space-separated "date time" form into the ISO "T" form that both parsers accept.
    val normalized = iso.replace(" ", "T")
    // The offset form is tried first. If that fails, the first 19 characters (date through
    // seconds, dropping fractions and any suffix) are read as UTC. If both fail, the text is
    // "recently" rather than "never".
    val millis = runCatching { OffsetDateTime.parse(normalized).toInstant().toEpochMilli() }
        .recoverCatching {
            LocalDateTime.parse(normalized.take(19)).atZone(ZoneOffset.UTC).toInstant().toEpochMilli()
        }
        .getOrNull() ?: return res.getString(R.string.rel_recently)
    // Integer division truncates toward zero. A future timestamp gives a negative or zero count
    // and lands in "just now".
    val mins = (System.currentTimeMillis() - millis) / 60_000
    return when {
        mins < 1 -> res.getString(R.string.rel_just_now)
        mins < 60 -> res.getString(R.string.rel_mins, mins)
        // Thresholds at work: 59 minutes shows minutes, 61 shows 1 hour, and 1500 shows 1 day,
        // since 1500 / 1440 truncates to 1.
        mins < 1440 -> res.getString(R.string.rel_hours, mins / 60)
        else -> res.getString(R.string.rel_days, mins / 1440)
    }
}
