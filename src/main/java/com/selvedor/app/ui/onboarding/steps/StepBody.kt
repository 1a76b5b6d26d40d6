/*
 * Renders the body of one onboarding wizard step by dispatching on the step's kind string, and
 * passes the user's answer upward as a StepAnswer holding a JSON object and a completeness flag.
 * Each step defined here keys its local state on the step id with remember, so the state reloads
 * from dto.value when a different step appears. Each one resends its answer from a LaunchedEffect
 * when it first appears, and after that on every state change or edit. Answer keys come from
 * step.keys through keyOf, with a fallback for each step. The time steps share ClockCard, which
 * parses and formats "HH:MM" strings and moves them in 15-minute steps that wrap around midnight.
 */
package com.selvedor.app.ui.onboarding.steps

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.WizardDto
import com.selvedor.app.data.WizardStepDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.onboarding.OnbField
import com.selvedor.app.ui.onboarding.OnbPrimary
import com.selvedor.app.ui.onboarding.StepAnswer
import com.selvedor.app.ui.onboarding.rememberUrlOpener
import com.selvedor.app.ui.onboarding.sentenceKeyboard
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.Locale

/**
 * Minutes in a day (1440), used to wrap any minute count into 0..1439.
 */
private const val DAY_MIN = 24 * 60

/**
 * Size of one clock nudge in minutes; every value reached through the plus and minus buttons lands
 * on a multiple of this.
 */
private const val STEP_MIN = 15

@Composable
fun StepBody(step: WizardStepDto, wizard: WizardDto, onAnswer: (StepAnswer) -> Unit) {
    // Kinds are matched as exact, case-sensitive strings; any other string, including an empty
    // one, falls through to UnknownStep.
    when (step.kind) {
        "catalogue_upload" -> CatalogueUploadStep(step, wizard, onAnswer)
        "product_ranges" -> ProductRangesStep(step, wizard, onAnswer)
        "delivery_radius" -> DeliveryRadiusStep(step, onAnswer)
        "time_of_day" -> TimeOfDayStep(step, onAnswer)
        "rule_list" -> RuleListStep(step, onAnswer)
        "voice_pick" -> VoicePickStep(step, onAnswer)
        "time_range" -> TimeRangeStep(step, onAnswer)
        "whatsapp_connect" -> WhatsappConnectStep(step, onAnswer)
        else -> UnknownStep(step, onAnswer)
    }
}

/**
 * Reports an empty object marked incomplete, so the step registers an answer but never counts as
 * complete, and shows fixed explanatory text.
 */
@Composable
private fun UnknownStep(dto: WizardStepDto, onAnswer: (StepAnswer) -> Unit) {
    val t = tokens()
    // Keyed on the step id so the answer is sent once when the step appears, not on every
    // recomposition.
    LaunchedEffect(dto.id) {
        onAnswer(StepAnswer(JsonObject(emptyMap()), false))
    }
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface2)
            .padding(t.space.lg),
        verticalArrangement = Arrangement.spacedBy(t.space.sm),
    ) {
        Text(stringResource(R.string.onb_unknown_t), color = t.color.fg, style = RocotoType.heading)
        Text(stringResource(R.string.onb_unknown_d), color = t.color.muted, style = RocotoType.bodySm)
    }
}

// Answer key at the given index, or the fallback when missing or blank.
internal fun keyOf(step: WizardStepDto, index: Int, fallback: String): String =
    step.keys.getOrNull(index)?.takeIf { it.isNotBlank() } ?: fallback

/**
 * Returns minutes since midnight, or null for anything that is not exactly two integer fields in
 * range. For example, "07:30" gives 450, " 7:5 " gives 425 after trimming, and "24:00", "7" and ""
 * give null.
 */
private fun parseHhMm(raw: String): Int? {
    val parts = raw.trim().split(":")
    if (parts.size != 2) return null
    val h = parts[0].toIntOrNull() ?: return null
    val m = parts[1].toIntOrNull() ?: return null
    if (h !in 0..23 || m !in 0..59) return null
    return h * 60 + m
}

/**
 * The double modulo maps negative and oversized totals into 0..1439: -15 becomes 1425, which
 * formats as "23:45". Locale.ROOT keeps the digits ASCII whatever the device locale is.
 */
private fun formatHhMm(total: Int): String {
    val t = ((total % DAY_MIN) + DAY_MIN) % DAY_MIN
    return "%02d:%02d".format(Locale.ROOT, t / 60, t % 60)
}

// Snaps to the next or previous 15-minute mark, wrapping around midnight.
private fun stepMinutes(from: Int, delta: Int): Int {
    val cur = from
    // Only the sign of delta matters. Going up floors to the mark and adds 15, so 452 (07:32) and
    // 450 both give 465. Going down floors to the mark, and subtracts 15 only when the value was
    // already on a mark, so 452 gives 450 and 450 gives 435. Going down from 0 gives -15, which
    // wraps to 1425, and going up from 1435 gives 1440, which wraps to 0.
    val next = if (delta > 0) (cur / STEP_MIN) * STEP_MIN + STEP_MIN
    else ((cur / STEP_MIN) * STEP_MIN).let { if (it == cur) cur - STEP_MIN else it }
    return ((next % DAY_MIN) + DAY_MIN) % DAY_MIN
}

/**
 * Circular icon button. The label doubles as the icon's content description, and a disabled button
 * is both unclickable through squishClick and drawn in the faint tint.
 */
@Composable
fun RoundStep(icon: ImageVector, label: String, enabled: Boolean, onClick: () -> Unit) {
    val t = tokens()
    Box(
        Modifier
            .size(t.button.lg)
            .clip(CircleShape)
            .background(t.color.surface2)
            .squishClick(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            icon, contentDescription = label,
            modifier = Modifier.size(t.icon.md),
            tint = if (enabled) t.color.fg else t.color.faint,
        )
    }
}

/**
 * Stateless clock editor. The caller owns the raw string and receives every new value through
 * onValue. minutes is null whenever the string is blank or malformed, and that null drives the
 * placeholder and the minus button.
 */
@Composable
private fun ClockCard(value: String, onValue: (String) -> Unit, suggestions: List<String>) {
    val t = tokens()
    val haptics = rememberHaptics()
    val minutes = parseHhMm(value)
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.card))
            .padding(t.space.lg),
        verticalArrangement = Arrangement.spacedBy(t.space.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(t.space.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Minus is disabled without a parsed time, and the click handler checks again because
            // there is nothing to step down from.
            RoundStep(
                Icons.Rounded.Remove, stringResource(R.string.onb_15_less), minutes != null,
            ) { if (minutes != null) { onValue(formatHhMm(stepMinutes(minutes, -STEP_MIN))); haptics.tick() } }
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                Text(
                    if (minutes == null) "—:—" else value,
                    color = if (minutes == null) t.color.faint else t.color.fg,
                    maxLines = 1,
                    style = RocotoType.display,
                )
            }
            RoundStep(Icons.Rounded.Add, stringResource(R.string.onb_15_more), true) {
                // Plus always works. With no valid time it seeds from the first suggestion minus
                // 15, so the first press lands exactly on that suggestion: "06:00" gives 345,
                // which steps up to 360, shown as "06:00". If there are no suggestions or the
                // first one is unparsable, the seed is 0 and the first press gives "00:15".
                onValue(formatHhMm(stepMinutes(minutes ?: (parseHhMm(suggestions.firstOrNull() ?: "")?.minus(STEP_MIN) ?: 0), STEP_MIN)))
                haptics.tick()
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(t.space.sm),
            verticalAlignment = Alignment.Top,
        ) {
            // A chip is highlighted only on exact string equality, so "6:00" does not light up
            // "06:00"; picking a chip sets its text verbatim.
            suggestions.forEach { s ->
                val on = s == value
                Box(
                    Modifier
                        .clip(RoundedCornerShape(t.radius.pill))
                        .background(if (on) t.color.fg else t.color.surface2)
                        .squishClick { onValue(s); haptics.tap() }
                        .padding(horizontal = t.space.md, vertical = t.space.sm),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(s, color = if (on) t.color.bg else t.color.fg, style = RocotoType.data)
                }
            }
        }
    }
}

/**
 * Cap on the number of rules; add ignores input once the list holds this many.
 */
private const val MAX_RULES = 24

/**
 * Cap on the characters in one rule, applied both while typing and when adding.
 */
private const val MAX_RULE_LEN = 240

/**
 * Editable list of free-text rules, sent as a JSON string list under key0 and complete only while
 * non-empty. Whether the step id is "hold" picks the fallback key, the suggestion array and the
 * placeholder.
 */
@Composable
private fun RuleListStep(dto: WizardStepDto, onAnswer: (StepAnswer) -> Unit) {
    val t = tokens()
    val haptics = rememberHaptics()
    val key0 = keyOf(dto, 0, if (dto.id == "hold") "hold_rules" else "auto_accept_rules")
    // toMutableStateList makes add and remove trigger recomposition, and keying on dto.id reloads
    // the list from the stored answer when the step changes.
    val rules = remember(dto.id) { AuthClient.stringsOf(dto.value, key0).toMutableStateList() }
    val draft = remember(dto.id) { mutableStateOf("") }
    val suggestions = stringArrayResource(
        if (dto.id == "hold") R.array.onb_hold_suggestions else R.array.onb_accept_suggestions,
    ).toList()

    // Builds the answer from the current list on each call, so every mutation must be followed by
    // report or the parent keeps a stale answer.
    fun report() {
        onAnswer(StepAnswer(buildJsonObject { put(key0, AuthClient.stringsJson(rules.toList())) }, rules.isNotEmpty()))
    }

    // Trims and truncates the input, then returns without haptics or a report if the result is
    // blank, the list is full, or the rule matches an existing one ignoring case.
    fun add(raw: String) {
        val v = raw.trim().take(MAX_RULE_LEN)
        if (v.isBlank() || rules.size >= MAX_RULES || rules.any { it.equals(v, ignoreCase = true) }) return
        rules.add(v)
        haptics.tap()
        report()
    }

    // Initial report so that a list preloaded from dto.value counts as complete straight away.
    LaunchedEffect(dto.id) { report() }

    Column(verticalArrangement = Arrangement.spacedBy(t.space.md)) {
        // Indexed loop so each row's remove click can capture its own position.
        for (i in rules.indices) {
            val r = rules[i]
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(t.radius.card))
                    .background(t.color.surface)
                    .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.card))
                    .padding(horizontal = t.space.lg, vertical = t.space.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(r, Modifier.weight(1f), color = t.color.fg, style = RocotoType.body)
                Spacer(Modifier.width(t.space.sm))
                Box(
                    Modifier
                        .size(t.button.md)
                        .clip(CircleShape)
                        .squishClick {
                            // Removes by the index captured at composition, then reports the
                            // shorter list.
                            rules.removeAt(i)
                            haptics.tick()
                            report()
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Rounded.Close, contentDescription = stringResource(R.string.onb_rule_remove), modifier = Modifier.size(t.icon.md), tint = t.color.faint)
                }
            }
        }
        if (rules.isEmpty()) {
            Text(stringResource(R.string.onb_rules_empty), color = t.color.muted, style = RocotoType.caption)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) {
                OnbField(
                    label = stringResource(R.string.onb_rule_add),
                    value = draft.value,
                    onValueChange = { draft.value = it.take(MAX_RULE_LEN) },
                    placeholder = stringResource(if (dto.id == "hold") R.string.onb_rule_ph_hold else R.string.onb_rule_ph_accept),
                    keyboardOptions = sentenceKeyboard,
                )
            }
            Spacer(Modifier.width(t.space.sm))
            RoundStep(
                Icons.Rounded.Add, stringResource(R.string.onb_add),
                enabled = draft.value.isNotBlank() && rules.size < MAX_RULES,
            ) { add(draft.value); draft.value = "" }
        }
        // Hides suggestions already in the list, ignoring case. The whole section disappears once
        // every suggestion has been used.
        val free = suggestions.filter { s -> rules.none { it.equals(s, ignoreCase = true) } }
        if (free.isNotEmpty()) {
            Text(stringResource(R.string.onb_suggestions), color = t.color.faint, style = RocotoType.labelSm)
            Column(verticalArrangement = Arrangement.spacedBy(t.space.sm)) {
                free.forEach { s ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(t.radius.pill))
                            .background(t.color.surface2)
                            .squishClick { add(s) }
                            .padding(horizontal = t.space.md, vertical = t.space.sm),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Rounded.Add, contentDescription = null, modifier = Modifier.size(t.icon.sm), tint = t.color.saffronText)
                        Spacer(Modifier.width(t.space.sm))
                        Text(s, color = t.color.fg, style = RocotoType.bodySm)
                    }
                }
            }
        }
    }
}

/**
 * One time of day stored under k. It counts as complete when the string is non-blank; that check
 * does not re-parse the time.
 */
@Composable
private fun TimeOfDayStep(dto: WizardStepDto, onAnswer: (StepAnswer) -> Unit) {
    val t = tokens()
    val k = keyOf(dto, 0, "excel_send_time")
    val value = remember(dto.id) { mutableStateOf(AuthClient.stringOf(dto.value, k)) }
    // Keyed on the value, so it fires on first composition and again after every change from the
    // clock or a chip.
    LaunchedEffect(value.value) {
        onAnswer(StepAnswer(buildJsonObject { put(k, value.value) }, value.value.isNotBlank()))
    }
    Column(verticalArrangement = Arrangement.spacedBy(t.space.md)) {
        ClockCard(value.value, { value.value = it }, listOf("06:00", "07:00", "08:00"))
        Text(
            if (value.value.isBlank()) stringResource(R.string.onb_not_said)
            else stringResource(R.string.onb_tod_note, value.value),
            color = t.color.muted,
            style = RocotoType.caption,
        )
    }
}

/**
 * Two independent ClockCards for a start and an end time. Nothing compares them, so a range such
 * as 22:00 to 06:00 is sent as it is. The answer is complete only when both strings are non-blank.
 */
@Composable
private fun TimeRangeStep(dto: WizardStepDto, onAnswer: (StepAnswer) -> Unit) {
    val t = tokens()
    val kFrom = keyOf(dto, 0, "waking_from")
    val kTo = keyOf(dto, 1, "waking_to")
    val from = remember(dto.id) { mutableStateOf(AuthClient.stringOf(dto.value, kFrom)) }
    val to = remember(dto.id) { mutableStateOf(AuthClient.stringOf(dto.value, kTo)) }
    // Keyed on both values, so changing either one resends the pair together.
    LaunchedEffect(from.value, to.value) {
        onAnswer(
            StepAnswer(
                buildJsonObject { put(kFrom, from.value); put(kTo, to.value) },
                from.value.isNotBlank() && to.value.isNotBlank(),
            ),
        )
    }
    Column(verticalArrangement = Arrangement.spacedBy(t.space.lg)) {
        Column(verticalArrangement = Arrangement.spacedBy(t.space.sm)) {
            Text(stringResource(R.string.onb_from), color = t.color.faint, style = RocotoType.labelSm)
            ClockCard(from.value, { from.value = it }, listOf("05:30", "06:00", "07:00"))
        }
        Column(verticalArrangement = Arrangement.spacedBy(t.space.sm)) {
            Text(stringResource(R.string.onb_to), color = t.color.faint, style = RocotoType.labelSm)
            ClockCard(to.value, { to.value = it }, listOf("20:00", "21:00", "22:00"))
        }
        Text(
            if (from.value.isBlank() || to.value.isBlank()) stringResource(R.string.onb_not_said)
            else stringResource(R.string.onb_window_note, from.value, to.value),
            color = t.color.muted,
            style = RocotoType.caption,
        )
    }
}

/**
 * Marks the step complete with an acknowledgement flag as soon as it appears. The connect button
 * opens dto.signup_url only when the state is "ready" and the URL is non-blank.
 */
@Composable
private fun WhatsappConnectStep(dto: WizardStepDto, onAnswer: (StepAnswer) -> Unit) {
    val t = tokens()
    val open = rememberUrlOpener()
    val ackKey = keyOf(dto, 0, "whatsapp_ack")
    // Both conditions must hold; a ready state with a blank URL shows no button.
    val canOpen = dto.state == "ready" && dto.signup_url.isNotBlank()
    LaunchedEffect(dto.id) {
        onAnswer(StepAnswer(buildJsonObject { put(ackKey, true) }, true))
    }
    Column(verticalArrangement = Arrangement.spacedBy(t.space.lg)) {
        if (dto.note.isNotBlank()) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(t.radius.card))
                    .background(t.color.surface2)
                    .padding(t.space.lg),
            ) { Text(dto.note, color = t.color.fg, style = RocotoType.body) }
        }
        if (canOpen) {
            OnbPrimary(stringResource(R.string.onb_wa_connect)) { open(dto.signup_url) }
        }
    }
}

/** Voices the agent can speak with: answer id to the name shown. */
private val VOICES = listOf("lucia" to "Lucía", "carmen" to "Carmen", "mateo" to "Mateo", "javier" to "Javier")

/**
 * Stores a voice id from VOICES under k and highlights the matching row. A stored id that is not
 * in VOICES still counts as complete but shows the unknown-voice caption.
 */
@Composable
private fun VoicePickStep(dto: WizardStepDto, onAnswer: (StepAnswer) -> Unit) {
    val t = tokens()
    val haptics = rememberHaptics()
    val k = keyOf(dto, 0, "voice")
    val voice = remember(dto.id) { mutableStateOf(AuthClient.stringOf(dto.value, k)) }
    // Re-sent on every pick; complete once a voice is chosen.
    LaunchedEffect(voice.value) {
        onAnswer(StepAnswer(buildJsonObject { put(k, voice.value) }, voice.value.isNotBlank()))
    }
    // Null both when nothing is chosen and when the stored id matches no entry; the caption tells
    // these two cases apart with the blank check.
    val chosen = VOICES.firstOrNull { it.first == voice.value }?.second
    Column(verticalArrangement = Arrangement.spacedBy(t.space.md)) {
        Text(stringResource(R.string.onb_voice_hint), color = t.color.muted, style = RocotoType.bodySm)
        VOICES.forEach { (id, name) ->
            val on = id == voice.value
            Box(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(t.radius.card))
                    .background(if (on) t.color.fg else t.color.surface2)
                    .squishClick { voice.value = id; haptics.tap() }
                    .padding(horizontal = t.space.lg, vertical = t.space.md),
            ) {
                Text(name, color = if (on) t.color.bg else t.color.fg, style = RocotoType.label)
            }
        }
        Text(
            when {
                voice.value.isBlank() -> stringResource(R.string.onb_not_said)
                chosen != null -> stringResource(R.string.onb_voice_chosen, chosen)
                else -> stringResource(R.string.onb_voice_unknown)
            },
            color = t.color.muted,
            style = RocotoType.caption,
        )
    }
}

/**
 * Bordered, rounded surface column with no inner padding, so the content sets its own spacing.
 */
@Composable
fun StepCard(content: @Composable () -> Unit) {
    val t = tokens()
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.card)),
    ) { content() }
}

/**
 * Full-width rule one hairline stroke tall, in the border colour.
 */
@Composable
fun StepDivider() {
    val t = tokens()
    Box(Modifier.fillMaxWidth().height(t.stroke.hairline).background(t.color.border))
}

/**
 * Centered, muted caption across the full width.
 */
@Composable
fun StepNote(text: String) {
    val t = tokens()
    Text(text, Modifier.fillMaxWidth(), color = t.color.muted, textAlign = TextAlign.Center, style = RocotoType.caption)
}
