/*
 * Runs a scripted order-capture demo: an incoming voice note resolves step by step into an order
 * card, which opens an editable order document whose save hands the order to commitOrder.
 * OrderFlowScreen owns all the state. A LaunchedEffect advances stage, stepIndex and linesShown on
 * fixed delays, and AnimatedContent swaps ResolvingBlock for SettledCard when the stage changes.
 * Saving, retrying or finishing works through shared MutableState holders for the working order,
 * committing flag, outcome, document visibility and forced-failure flag. The committing scrim and
 * the confirmation react to those holders. Replay bumps runKey, which restarts the script from the
 * initial order.
 */
package com.selvedor.app.ui.order

import android.content.res.Configuration
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Replay
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.selvedor.app.R
import com.selvedor.app.data.mock.Confidence
import com.selvedor.app.data.mock.IngestItem
import com.selvedor.app.data.mock.MockData
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.mock.SageGateway
import com.selvedor.app.data.mock.Unit as MeasureUnit
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.components.kit.OrderCard
import com.selvedor.app.ui.components.kit.ResolvePhase
import com.selvedor.app.ui.components.kit.ResolveReveal
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.components.kit.VoiceChip
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// "Voice / Resolve / Sage" — the staged demo flow.
//
// No mic button: a composed incoming voice note plays into a pre-resolved
// narrative — waveform -> words -> candidate lines -> settled OrderCard ->
// pull-up order document -> approve -> Sage pulse + confirmation
// (success / retry path).

private val RESOLVE_STEPS = listOf(
    ResolveStep(R.string.flow_step_listen, ResolvePhase.Waveform),
    ResolveStep(R.string.flow_step_extract, ResolvePhase.Words),
    ResolveStep(R.string.flow_step_match, ResolvePhase.Lines),
)

/**
 * Used when MockData has no order for the requested id. Its sourceId is also the key for the
 * voice-note lookup. The third line carries Confidence.Low and a query, so it is the uncertain
 * line in the demo.
 */
private val FALLBACK_ORDER = Order(
    id = "ord-1001",
    customerId = "cust-gil",
    customerName = "Cárnicas Aldonza",
    status = OrderStatus.NeedsReview,
    lines = listOf(
        OrderLine("CHOR-IB-250", "Chorizo ibérico de sarta", 12.0, MeasureUnit.Kg, 14.20),
        OrderLine("LOMO-IB-CAB", "Lomo ibérico de cebo", 3.5, MeasureUnit.Kg, 32.00),
        OrderLine(
            "SALCH-IB", "Salchichón ibérico", 250.0, MeasureUnit.Kg, 19.40,
            confidence = Confidence.Low,
            query = "¿250 g o 2,5 kg?",
        ),
    ),
    sourceId = "ing-vn-1",
    receivedAtMillis = 0L,
)

/**
 * gateway is only handed to commitOrder. The initial order and its voice-note item are read from
 * MockData directly, whatever gateway is passed.
 */
@Composable
fun OrderFlowScreen(
    gateway: SageGateway = MockData,
    orderId: String = "ord-1001",
) {
    val tokens = tokens()
    // This scope is cancelled when the screen leaves composition, so a commit launched from it
    // stops with the screen.
    val scope = rememberCoroutineScope()
    // Used for one tick per resolve step and per revealed line, then a single tap once the card
    // has settled.
    val haptics = rememberHaptics()

    // ---- State for the conversation ----------------------------------------
    val initialOrder = remember(orderId) { MockData.order(orderId) ?: FALLBACK_ORDER }
    // May be null when no item matches the sourceId. In that case the voice bubble is skipped, and
    // ResolvingBlock gets an empty transcript and no audio URI.
    val item = remember(initialOrder.sourceId) { MockData.item(initialOrder.sourceId) }

    // Kept as a holder, not only as a delegate, so the same state object can be passed to
    // commitOrder and updated there.
    val workingState = remember(orderId) { mutableStateOf(initialOrder) }
    var working by workingState
    // The script here only ever sets Resolving and Card. Any other FlowStage value renders nothing
    // in the AnimatedContent below.
    var stage by remember(orderId) { mutableStateOf(FlowStage.Resolving) }
    // Which resolve step is active (index) — scripted reveal, no fetch.
    var stepIndex by remember(orderId) { mutableStateOf(0) }
    // How many lines have entered the card so far (rows fade/slide in).
    var linesShown by remember(orderId) { mutableStateOf(0) }
    // Order-document pull-up (paper metaphor).
    val documentOpenState = remember { mutableStateOf(false) }
    // Unlike the stage counters, this and the send-pipeline states are remembered without an
    // orderId key, so they survive a change of order.
    var documentOpen by documentOpenState
    // Send pipeline
    val committingState = remember { mutableStateOf(false) }
    var committing by committingState
    // A non-null value is what shows SageConfirmation. Setting it back to null hides it.
    val outcomeState = remember { mutableStateOf<SageOutcome?>(null) }
    var outcome by outcomeState
    // Mock payload trigger for the demo: flip to surface the failure path.
    val forceSendFailState = remember { mutableStateOf(false) }
    // Toggled by the confirmation's retry and cleared by its done action. commitOrder reads it
    // through the holder.
    var forceSendFail by forceSendFailState

    // The staged narrative. Re-keyed on replay (increment to restart).
    var runKey by remember(orderId) { mutableStateOf(0) }
    // Keyed on orderId and runKey, so a new order or a bump cancels the running script and starts
    // it again from the first step; documentOpen, committing and outcome are not reset here.
    LaunchedEffect(orderId, runKey) {
        // These three resets must happen first: on a replay the previous run may have left stage
        // at Card and linesShown at the full count.
        stage = FlowStage.Resolving
        stepIndex = 0
        linesShown = 0
        // Every run starts from initialOrder, not from working, so a replay drops edits and any
        // SentToSage status or delivery note from an earlier send.
        working = initialOrder.copy(status = OrderStatus.NeedsReview, deliveryNote = null)

        // Total time before the card appears is 550 + 900 + 900 + 700 = 3050 ms for the three
        // resolve steps.
        delay(550) // the "silence" after the voice note lands
        for (i in RESOLVE_STEPS.indices) {
            // Set before the delay, so each step is shown as active for its whole pause. The last
            // index, 2, gets 700 ms instead of 900.
            stepIndex = i
            haptics.tick()
            delay(if (i == RESOLVE_STEPS.lastIndex) 700 else 900)
        }
        // Card materializes; lines cascade in one tick each.
        stage = FlowStage.Card
        // Counted from initialOrder, not working, so edits made during a run do not change the
        // cascade. If the order has no lines, 1..0 is empty: linesShown stays 0, and SettledCard
        // sees the reveal as complete at once.
        val total = initialOrder.lines.size
        for (n in 1..total) {
            linesShown = n
            haptics.tick()
            // Three fallback lines take 3 × 280 = 840 ms, so the final tap lands about 3.9 s after
            // the run starts.
            delay(280)
        }
        haptics.tap() // the sealed tick once the card has settled
    }

    // Holds only the scrolling conversation. The document sheet, the scrim and the confirmation
    // are emitted after it as siblings, outside the scroll.
    Column(
        modifier = Modifier.fillMaxSize().background(tokens.color.bg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // ---- Conversation surface (scrollable) -----------------------------
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(tokens.space.lg),
            verticalArrangement = Arrangement.spacedBy(tokens.space.md),
        ) {
            // Bumping runKey re-keys the LaunchedEffect above. The running script is cancelled and
            // restarted from step 0.
            FlowIntro(onReplay = { runKey++ })

            // The incoming voice note (bubble to the start — not "me").
            if (item != null) {
                IncomingBubble {
                    Column(verticalArrangement = Arrangement.spacedBy(tokens.space.sm)) {
                        Text(item.customerName, style = RocotoType.label, color = tokens.color.saffronText)
                        // The duration label pads seconds to two digits; for example, 7 becomes
                        // "0:07".
                        VoiceChip(
                            audioUrl = "mock://${item.id}",
                            durationLabel = "0:${"%02d".format(item.durationSec)}",
                            timestamp = "now",
                            amplitudes = item.amplitudes,
                        )
                    }
                }
            }

            // The incoming stage fades in while sliding up from a third of its height over
            // durStandard. The outgoing stage fades out over the shorter durMicro.
            AnimatedContent(
                targetState = stage,
                transitionSpec = {
                    (fadeIn(tween(tokens.motion.durStandard)) +
                        slideInVertically(tween(tokens.motion.durStandard)) { it / 3 }) togetherWith
                        fadeOut(tween(tokens.motion.durMicro))
                },
                label = "flowStage",
            ) { s ->
                when (s) {
                    // The resolving phase gets every working line at once as its target. Only the
                    // card stage reveals them one by one.
                    FlowStage.Resolving -> ResolvingBlock(
                        item = item,
                        lines = working.lines,
                        stepIndex = stepIndex,
                    )
                    // take throws on a negative count, so the clamp keeps the prefix length at
                    // zero or more. With linesShown = 2 of 3, the card shows the first two lines
                    // while fullLineCount stays 3.
                    FlowStage.Card -> SettledCard(
                        order = working.copy(
                            lines = working.lines.take(linesShown.coerceAtLeast(0)),
                        ),
                        fullLineCount = working.lines.size,
                        revealComplete = linesShown >= working.lines.size,
                        onOpenDocument = { documentOpen = true },
                        onApprove = { documentOpen = true },
                    )
                    else -> {}
                }
            }
        }
    }

    // ---- Order document (pull-up sheet — paper metaphor) -------------------
    if (documentOpen) {
        // Shown whenever documentOpen is true. Both the card's approve and open actions land here,
        // so approval itself only happens through onSave.
        OrderDocument(
            order = working,
            onDismiss = { documentOpen = false },
            onClose = { documentOpen = false },
            onSave = {
                committing = true
                scope.launch {
                    // committing is set before launching, so the scrim appears at once. The
                    // holders, not their current values, are passed so commitOrder can read and
                    // change the live state.
                    commitOrder(gateway, forceSendFailState, workingState, committingState, outcomeState, documentOpenState)
                }
            },
            onLineChange = { line, updated ->
                working = working.copy(
                    lines = working.lines.toMutableList().also { it[line] = updated },
                )
            },
        )
    }

    // ---- Sage handoff feedback (pulse → confirmation) ----------------------
    AnimatedVisibility(visible = committing, enter = fadeIn(), exit = fadeOut()) {
        // Covers the screen with the strong scrim while committing is true, and fades in and out
        // with that flag.
        Box(
            modifier = Modifier.fillMaxSize().background(tokens.color.scrimStrong),
            contentAlignment = Alignment.Center,
        ) { CommittingPulse() }
    }
    // Retry clears the outcome, toggles the forced-failure flag and starts a new commit with the
    // scrim showing. Done clears the outcome and the flag, then reopens the document rather than
    // restarting the script.
    outcome?.let { result ->
        SageConfirmation(
            outcome = result,
            onRetry = {
                outcome = null
                forceSendFail = !forceSendFail
                committing = true
                scope.launch {
                    commitOrder(gateway, forceSendFailState, workingState, committingState, outcomeState, documentOpenState)
                }
            },
            onDone = {
                // Leave the failure state and surface the order document instead.
                outcome = null
                forceSendFail = false
                documentOpen = true
            },
        )
    }
}

// ---- Sub-surfaces --------------------------------------------------------

@Composable
private fun FlowIntro(onReplay: () -> Unit) {
    // Title and subtitle take the remaining width through weight, which keeps the replay pill at
    // its natural size on the end side.
    val tokens = tokens()
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.flow_title),
                style = RocotoType.heading,
                color = tokens.color.fg,
            )
            Text(
                text = stringResource(R.string.flow_sub),
                style = RocotoType.bodySm,
                color = tokens.color.muted,
            )
        }
        Spacer(Modifier.width(tokens.space.sm))
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(tokens.radius.pill))
                .background(tokens.color.surface2)
                .squishClick(onClick = { onReplay() })
                .padding(horizontal = tokens.space.md, vertical = tokens.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Rounded.Replay, null, Modifier.size(16.dp), tint = tokens.color.muted)
            Spacer(Modifier.width(tokens.space.xs))
            Text(stringResource(R.string.act_replay), style = RocotoType.label, color = tokens.color.muted)
        }
    }
}

/**
 * The bubble takes 92% of the row; the weighted spacer fills the rest, so the bubble sits against
 * the start edge.
 */
@Composable
private fun IncomingBubble(content: @Composable () -> Unit) {
    val tokens = tokens()
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Surface(
            modifier = Modifier.fillMaxWidth(0.92f),
            shape = RoundedCornerShape(tokens.radius.card),
            color = tokens.color.surface,
            shadowElevation = tokens.elevation.hairline,
        ) {
            Box(modifier = Modifier.padding(tokens.space.md)) { content() }
        }
        Spacer(Modifier.weight(1f))
    }
}

/**
 * The step index is clamped into 0..lastIndex before indexing RESOLVE_STEPS, so an out-of-range
 * value picks the first or last phase instead of throwing.
 */
@Composable
private fun ResolvingBlock(item: IngestItem?, lines: List<OrderLine>, stepIndex: Int) {
    val tokens = tokens()
    Column(verticalArrangement = Arrangement.spacedBy(tokens.space.md)) {
        val phase = RESOLVE_STEPS[stepIndex.coerceIn(0, RESOLVE_STEPS.lastIndex)].phase
        ResolveReveal(
            phase = phase,
            transcript = item?.text.orEmpty(),
            targetLines = lines,
            audioUri = item?.let { "mock://${it.id}" },
            uncertainTokens = item?.uncertainTokens.orEmpty(),
        )
        StepsList(activeIndex = stepIndex)
    }
}

/**
 * Steps before activeIndex are drawn as done, with a check mark. The step at activeIndex pulses
 * and gets an ellipsis. Later steps stay faint. An activeIndex past the end marks every step done.
 */
@Composable
private fun StepsList(activeIndex: Int) {
    val tokens = tokens()
    val transition = rememberInfiniteTransition(label = "steps")
    // Runs between 0.4 and 1 and back over 700 ms each way. All rows share this one transition.
    val pulse by transition.animateFloat(
        0.4f, 1f,
        infiniteRepeatable(tween(700), RepeatMode.Reverse),
        label = "steps.pulse",
    )
    Column(verticalArrangement = Arrangement.spacedBy(tokens.space.sm)) {
        RESOLVE_STEPS.forEachIndexed { i, step ->
            val done = i < activeIndex
            val active = i == activeIndex
            AnimatedVisibility(visible = true, enter = expandVertically() + fadeIn()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(18.dp)
                            .clip(CircleShape)
                            .background(
                                when {
                                    done -> tokens.color.greenDim
                                    active -> tokens.color.saffronDim
                                    else -> tokens.color.surface2
                                },
                            )
                            .graphicsLayer {
                                // Only the active dot scales: 0.85 + 0.4 × 0.3 = 0.97 at the low
                                // point and 0.85 + 0.3 = 1.15 at the peak.
                                if (active) { scaleX = 0.85f + pulse * 0.3f; scaleY = 0.85f + pulse * 0.3f }
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        if (done) {
                            Icon(Icons.Rounded.Check, null, Modifier.size(12.dp), tint = tokens.color.greenText)
                        }
                    }
                    Spacer(Modifier.width(tokens.space.sm))
                    Text(
                        text = stringResource(step.label) + if (active) "…" else "",
                        style = RocotoType.bodySm,
                        color = when {
                            done -> tokens.color.muted
                            active -> tokens.color.fg
                            else -> tokens.color.faint
                        },
                    )
                }
            }
        }
    }
}

/**
 * order holds only the lines revealed so far, so the full count arrives separately through
 * fullLineCount for the view-all label.
 */
@Composable
private fun SettledCard(
    order: Order,
    fullLineCount: Int,
    revealComplete: Boolean,
    onOpenDocument: () -> Unit,
    onApprove: () -> Unit,
) {
    val tokens = tokens()
    Column(verticalArrangement = Arrangement.spacedBy(tokens.space.sm)) {
        SectionLabel(stringResource(R.string.flow_order_detected))
        // Every card callback stays null until the reveal completes, so the card cannot open the
        // document mid-cascade. The per-line callback ignores the index and opens the whole
        // document.
        OrderCard(
            order = order,
            onOpen = if (revealComplete) onOpenDocument else null,
            onApprove = if (revealComplete) onApprove else null,
            onOpenLine = if (revealComplete) { { _: Int -> onOpenDocument() } } else null,
        )
        // The view-all row only fades in once every line has entered the card.
        AnimatedVisibility(
            visible = revealComplete,
            enter = fadeIn(tween(tokens.motion.durStandard)),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(tokens.radius.base))
                    .border(
                        1.dp,
                        tokens.color.border,
                        RoundedCornerShape(tokens.radius.base),
                    )
                    .squishClick(onClick = { onOpenDocument() })
                    .padding(horizontal = tokens.space.md, vertical = tokens.space.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.flow_view_all, fullLineCount),
                    modifier = Modifier.weight(1f),
                    color = tokens.color.fg,
                    style = RocotoType.label,
                )
                Icon(
                    Icons.AutoMirrored.Rounded.ArrowForward,
                    null,
                    Modifier.size(18.dp),
                    tint = tokens.color.muted,
                )
            }
        }
    }
}

@Composable
private fun CommittingPulse() {
    val tokens = tokens()
    val transition = rememberInfiniteTransition(label = "commit")
    // Runs between 0.5 and 1 and back over 600 ms each way. It drives both scale and alpha of the
    // badge below.
    val pulse by transition.animateFloat(
        0.5f, 1f,
        infiniteRepeatable(tween(600), RepeatMode.Reverse),
        label = "commit.pulse",
    )
    Column(
        verticalArrangement = Arrangement.spacedBy(tokens.space.lg),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .graphicsLayer {
                    // A pulse of 0.5 gives a scale of 0.95, and 1 gives 1.0, so the badge breathes
                    // by 5% while its alpha follows the pulse directly.
                    val scale = pulse * 0.1f + 0.9f
                    scaleX = scale; scaleY = scale; alpha = pulse
                }
                .clip(CircleShape)
                .background(tokens.color.saffron),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Rounded.Check, null, Modifier.size(28.dp), tint = tokens.color.onSaffron)
        }
        Text(
            text = stringResource(R.string.flow_sending),
            style = RocotoType.label,
            color = tokens.color.onScrim,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Renders the screen in light and dark modes with its default gateway and order id, so it uses the
 * data MockData returns for that id.
 */
@Preview(name = "Flow — light", showBackground = true)
@Preview(name = "Flow — dark", uiMode = Configuration.UI_MODE_NIGHT_YES, showBackground = true)
@Composable
private fun OrderFlowScreenPreview() {
    RocotoTheme {
        OrderFlowScreen()
    }
}
