/*
 * Renders the settings a founder sees: a two-way gate mode picker, the test world's counts with a
 * reset button behind a confirmation dialog, and then the seed profiles section. All screen state
 * lives in remembered MutableStates. Those states are handed to small top-level setters and
 * suspend helpers, so click handlers and coroutines can write them outside the composable body. On
 * entering composition one effect refreshes the gate mode and then reads the seed counts. Gate
 * clicks and the confirmed reset run in the composition's coroutine scope. Gate and seed failures
 * both land in the single problem line.
 */
package com.selvedor.app.ui.onboarding

import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.AuthProblem
import com.selvedor.app.data.SeedCountsDto
import com.selvedor.app.data.SeedStateDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.launch

/**
 * Mandos del fundador en Ajustes: quién entra (por invitación o abierto), el mundo de prueba
 * (sus cuentas y el reinicio, con confirmación) y los perfiles semilla. Solo los ve quien el
 * gate marca como fundador; para cualquier otra cuenta no ocupa nada.
 */
@Composable
fun FounderControls() {
    // A missing cached gate or a null founder flag counts as not a founder, and the function
    // returns before composing anything.
    if (AuthClient.lastGate?.isFounder != true) return
    val t = tokens()
    val scope = rememberCoroutineScope()
    val haptics = rememberHaptics()
    val rs = LocalContext.current.resources

    // Starts from the cached gate's mode, or "invite" when none is cached, so a row is marked at
    // once; the effect below may then replace it with the server's answer.
    val mode = remember { mutableStateOf(AuthClient.lastGate?.gate_mode ?: "invite") }
    val modeBusy = remember { mutableStateOf(false) }
    val seed = remember { mutableStateOf<SeedStateDto?>(null) }
    val seedProblem = remember { mutableStateOf("") }
    val resultNote = remember { mutableStateOf("") }
    val confirming = remember { mutableStateOf(false) }
    val resetting = remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once each time the controls enter composition. A failed mode
    // read is dropped and the cached mode stays. The seed read always follows afterwards, one
    // after the other, not in parallel.
    LaunchedEffect(Unit) {
        runCatching { AuthClient.gateMode() }.onSuccess { setMode(mode, it.mode) }
        loadSeed(rs, seedProblem, seed)
    }

    Column(verticalArrangement = Arrangement.spacedBy(t.space.md)) {
        OnbLabel(stringResource(R.string.onb_gate_label))
        FounderCard {
            Column(Modifier.fillMaxWidth().padding(t.space.lg), verticalArrangement = Arrangement.spacedBy(t.space.sm)) {
                Text(stringResource(R.string.onb_gate_hint), style = RocotoType.bodySm, color = t.color.muted)
                // A row counts as selected by comparing the mode string to "invite" or "open".
                // Both rows stop taking clicks while modeBusy is set, so two mode changes can't
                // overlap.
                GateModeRow(stringResource(R.string.onb_gate_invite_t), stringResource(R.string.onb_gate_invite_d),
                    mode.value == "invite", !modeBusy.value) { inviteGateClick(scope, modeBusy, haptics, mode, rs, seedProblem) }
                GateModeRow(stringResource(R.string.onb_gate_open_t), stringResource(R.string.onb_gate_open_d),
                    mode.value == "open", !modeBusy.value) { openGateClick(scope, modeBusy, haptics, mode, rs, seedProblem) }
            }
        }
        OnbLabel(stringResource(R.string.onb_seed_label))
        FounderCard {
            Column(Modifier.fillMaxWidth().padding(t.space.lg), verticalArrangement = Arrangement.spacedBy(t.space.md)) {
                // Counts stay null until a seed read succeeds, so the empty text shows both while
                // loading and after a failed read.
                val counts = seed.value?.counts
                Text(
                    if (counts == null) stringResource(R.string.onb_seed_empty)
                    else stringResource(R.string.onb_seed_counts, countsSentence(counts, rs)),
                    style = RocotoType.bodySm, color = t.color.fg,
                )
                Text(stringResource(R.string.onb_seed_reset_hint), style = RocotoType.caption, color = t.color.muted)
                // The button only arms the confirmation dialog; the reset itself waits for the
                // dialog. It is disabled and relabelled while a reset is running.
                OnbSecondary(
                    stringResource(if (resetting.value) R.string.onb_seed_resetting else R.string.onb_seed_reset),
                    enabled = !resetting.value,
                    onClick = { armConfirming(confirming) },
                )
                // The note is cleared before each reset starts, so it only ever shows the latest
                // run's result.
                if (resultNote.value.isNotBlank()) {
                    Text(resultNote.value, style = RocotoType.caption, color = t.color.greenText)
                }
            }
        }
        // Gate and seed share one problem line.
        OnbProblem(seedProblem.value)
        SeedProfilesSection()
    }

    // The dialog exists only while confirming is true. On confirm it closes first, marks the reset
    // as running and clears old problem and result text. Only then does it launch the reset, so no
    // stale message shows beside the new run.
    if (confirming.value) {
        ConfirmDialog(
            headline = stringResource(R.string.onb_seed_ask_t),
            sub = stringResource(R.string.onb_seed_ask_d),
            confirmLabel = stringResource(R.string.onb_seed_ask_yes),
            onCancel = { setConfirming(confirming, false) },
            onConfirm = {
                setConfirming(confirming, false)
                setResetting(resetting, true)
                setSeedProblem(seedProblem, "")
                setResultNote(resultNote, "")
                scope.launch { resetSeedRun(rs, haptics, seed, seedProblem, resultNote, resetting) }
            },
        )
    }
}

/** One gate mode to pick; the current one is marked and can't be picked again. */
@Composable
private fun GateModeRow(title: String, sub: String, selected: Boolean, enabled: Boolean, onPick: () -> Unit) {
    val t = tokens()
    // The row ignores taps when it is the selected mode as well as when it is disabled, so picking
    // the current mode sends nothing.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.base))
            .background(if (selected) t.color.saffronDim else t.color.surface2)
            .squishClick(enabled = enabled && !selected, onClick = onPick)
            .padding(t.space.md),
    ) {
        Text(title, style = RocotoType.label, color = t.color.fg)
        Text(sub, style = RocotoType.caption, color = t.color.muted)
    }
}

/** The card the founder's sections sit on. */
@Composable
fun FounderCard(content: @Composable () -> Unit) {
    val t = tokens()
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.card)),
    ) { content() }
}

/** Reads the test world's counts into [seed]; a failed read says so in [seedProblem]. */
internal suspend fun loadSeed(rs: Resources, seedProblem: MutableState<String>, seed: MutableState<SeedStateDto?>) {
    // On failure an AuthProblem's own sentence is preferred, and any other error shows the generic
    // read-failed string. The seed state keeps whatever it held before.
    runCatching { AuthClient.seedState() }
        .onSuccess { setSeed(seed, it) }
        .onFailure { setSeedProblem(seedProblem, (it as? AuthProblem)?.sentence ?: rs.getString(R.string.onb_seed_read_failed)) }
}

/** "12 productos, 8 clientes, 30 pedidos, …" for the test world's counts. */
internal fun countsSentence(counts: SeedCountsDto, rs: Resources): String = listOf(
    rs.getQuantityString(R.plurals.onb_seed_catalogue, counts.catalogue, counts.catalogue),
    rs.getQuantityString(R.plurals.onb_seed_customers, counts.customers, counts.customers),
    rs.getQuantityString(R.plurals.onb_seed_orders, counts.orders, counts.orders),
    rs.getString(R.string.onb_cnt_messages, counts.messages),
    rs.getString(R.string.onb_cnt_calls, counts.calls),
).joinToString(", ")

/**
 * Each helper just writes the state it is given; they let lambdas and suspend functions outside
 * the composable update this screen's state.
 */
internal fun setMode(mode: MutableState<String>, value: String) { mode.value = value }
internal fun setModeBusy(modeBusy: MutableState<Boolean>, value: Boolean) { modeBusy.value = value }
internal fun setSeedProblem(seedProblem: MutableState<String>, value: String) { seedProblem.value = value }
internal fun setConfirming(confirming: MutableState<Boolean>, value: Boolean) { confirming.value = value }
internal fun getSeed(seed: MutableState<SeedStateDto?>): SeedStateDto? = seed.value
internal fun setSeed(seed: MutableState<SeedStateDto?>, value: SeedStateDto?) { seed.value = value }
internal fun setResultNote(resultNote: MutableState<String>, value: String) { resultNote.value = value }
internal fun setResetting(resetting: MutableState<Boolean>, value: Boolean) { resetting.value = value }
