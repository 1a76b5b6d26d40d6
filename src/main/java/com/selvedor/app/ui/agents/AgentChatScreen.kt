/*
 * Draws a chat with one agent and runs its turns. AgentChatScreen keeps the conversation as a
 * remembered list of ChatTurn, plus flags, a draft and a notice. It passes these holders with its
 * coroutine scope and the repository to sendToAgent for typed text and starters, and to
 * ChatItemContent for the rows. sendToAgent and onChip append turns when the repository answers.
 * The thinking flag blocks a second send until a reply lands, and the building flag blocks every
 * chip while a widget is built. When the draft is blank, the round button swaps the whole chat for
 * VoiceChatScreen.
 */
package com.selvedor.app.ui.agents

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.GraphicEq
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.AgentChatMsg
import com.selvedor.app.data.AgentChip
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.components.waBubbleShape
import com.selvedor.app.ui.theme.Haptics
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.reducedMotion
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Cuánto se queda a la vista un aviso. */
private const val TOAST_MS = 2500L

/**
 * Chat con un agente (`agentChat`): saluda, propone por dónde empezar, responde con chips que
 * construyen un widget o lanzan una acción, y se puede pasar a voz ([VoiceChatScreen]).
 */
@Composable
fun AgentChatScreen(agent: String, onBack: () -> Unit) {
    val t = tokens()
    val haptics = rememberHaptics()
    val scope = rememberCoroutineScope()
    val repo = remember { RocotoRepository.getInstance() }
    val spec = agentSpec(agent)
    // Both strings take spec.firstName as their argument; only "orders" gets its own greeting.
    val greeting = stringResource(if (agent == "orders") R.string.agc_greeting_orders else R.string.agc_greeting_other, spec.firstName)
    // Keyed on agent, so another agent starts a fresh list that holds only the greeting. The
    // greeting text is fixed when the list is created.
    val turns = remember(agent) { mutableStateListOf(ChatTurn("assistant", greeting)) }
    val draft = remember { mutableStateOf("") }
    // thinking blocks sendToAgent and adds one extra row under the turns; building blocks onChip
    // and adds a row labelled by buildLabel.
    val thinking = remember { mutableStateOf(false) }
    val building = remember { mutableStateOf(false) }
    val buildLabel = remember { mutableStateOf("") }
    // A blank toast means no notice is shown.
    val toast = remember { mutableStateOf("") }
    val voiceOpen = remember { mutableStateOf(false) }
    // These are resolved here because stringResource needs composition, while sendToAgent and
    // onChip run outside it and take plain strings.
    val sBuilding = stringResource(R.string.agc_building)
    val sBuilt = stringResource(R.string.agc_built)
    val sBuildFailed = stringResource(R.string.agc_build_failed)
    val sActionFailed = stringResource(R.string.agc_action_failed)
    val sUnreachable = stringResource(R.string.agc_unreachable)
    // Passed with buildLabel to buildTicker while a widget builds.
    val buildSteps = listOf(
        stringResource(R.string.agc_bs_products), stringResource(R.string.agc_bs_layout),
        stringResource(R.string.agc_bs_tailor), stringResource(R.string.agc_bs_polish),
    )
    // Only the "orders" agent gets starter prompts; with none, the starter row is skipped.
    val starters = if (agent == "orders") listOf(
        stringResource(R.string.agc_st_ord1), stringResource(R.string.agc_st_ord2),
        stringResource(R.string.agc_st_ord3), stringResource(R.string.agc_st_ord4),
    ) else emptyList()
    val list = rememberLazyListState()

    // Targets the last row: the last turn plus one for each extra row. With 3 turns and thinking
    // on, it scrolls to index 3, the thinking row, because 2 + 1 = 3.
    LaunchedEffect(turns.size, thinking.value, building.value) {
        list.animateScrollToItem(turns.size - 1 + (if (thinking.value) 1 else 0) + (if (building.value) 1 else 0))
    }
    // A new text restarts the wait, so each different notice stays 2.5 s. Setting the same text
    // again while it shows does not restart it.
    LaunchedEffect(toast.value) {
        if (toast.value.isNotEmpty()) { delay(TOAST_MS); toast.value = "" }
    }

    // The return comes after the remember calls and effects, so turns, draft and flags survive.
    // Closing voice through onDone shows the same chat again.
    if (voiceOpen.value) {
        VoiceChatScreen(agent = agent, onDone = { voiceOpen.value = false })
        return
    }

    // Starter chips and the send button share this one path.
    val send: (String) -> Unit = { text -> sendToAgent(text, turns, thinking, draft, haptics, scope, repo, agent, sUnreachable) }

    Column(Modifier.fillMaxSize().background(t.color.bg).imePadding()) {
        AgentTopBar(title = spec.name, sub = stringResource(R.string.agc_sub), avatar = spec.avatar, onBack = OnBackAction(onBack))
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            state = list,
            contentPadding = PaddingValues(horizontal = t.space.lg, vertical = t.space.md),
            verticalArrangement = Arrangement.spacedBy(t.space.md),
        ) {
            // A copy taken in this composition, so the item count and the rows built from it read
            // the same list.
            val items = turns.toList()
            val content = ChatItemContent(
                items, haptics, turns, sBuilding, scope, building, sBuilt, sBuildFailed, buildSteps,
                buildLabel, repo, agent, sActionFailed, toast,
            )
            items(count = items.size, contentType = ItemContentTypeLookup({ it.role }, items)) { i -> content(this, i) }
            // The extra rows follow the turns, which is the order the scroll effect counts on.
            if (thinking.value) item { ThinkingItem() }
            if (building.value) item { ThinkingItem(buildLabel)(this) }
        }
        // Starters show only while the greeting is the only turn. Sending one adds a user turn,
        // which hides the row.
        if (turns.size == 1 && starters.isNotEmpty()) {
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = t.space.lg, vertical = t.space.xs),
                horizontalArrangement = Arrangement.spacedBy(t.space.sm),
            ) { starters.forEach { s -> ChipPill(s) { send(s) } } }
        }
        // The notice sits above the composer until the toast effect clears it.
        if (toast.value.isNotEmpty()) {
            Text(
                toast.value,
                Modifier.padding(horizontal = t.space.lg).clip(RoundedCornerShape(t.radius.base)).background(t.color.fg)
                    .padding(horizontal = t.space.md, vertical = t.space.sm),
                style = RocotoType.bodySm, color = t.color.bg,
            )
        }
        Row(
            Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = t.space.md, vertical = t.space.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BasicTextField(
                value = draft.value,
                onValueChange = { draft.value = it },
                modifier = Modifier.weight(1f),
                textStyle = RocotoType.body.copy(color = t.color.fg),
                cursorBrush = SolidColor(t.color.saffron),
                maxLines = 4,
                decorationBox = { inner ->
                    Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(t.radius.pill)).background(t.color.surface2).padding(horizontal = t.space.lg, vertical = t.space.md)) {
                        if (draft.value.isEmpty()) Text(stringResource(R.string.agc_composer_hint), style = RocotoType.body, color = t.color.faint)
                        inner()
                    }
                },
            )
            Spacer(Modifier.width(t.space.sm))
            // isNotBlank means a draft of only spaces hides the hint at 782 yet still leaves the
            // voice action on the button.
            val typed = draft.value.isNotBlank()
            // With text the tap sends the draft; otherwise it opens voice through voiceOpen.
            Box(
                Modifier.size(t.button.lg).clip(CircleShape).background(t.color.saffron)
                    .squishClick(onClick = if (typed) ({ send(draft.value) }) else OpenVoiceAction(voiceOpen)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    if (typed) Icons.AutoMirrored.Rounded.Send else Icons.Rounded.GraphicEq,
                    stringResource(if (typed) R.string.act_send_now else R.string.agc_talk_cd),
                    Modifier.size(t.icon.md), tint = t.color.onSaffron,
                )
            }
        }
    }
}

/**
 * Manda [text] con toda la conversación (los turnos sin texto no viajan) y añade la respuesta con
 * sus chips; sin respuesta, [sUnreachable]. Mientras espera no se manda otro.
 */
internal fun sendToAgent(
    text: String,
    turns: SnapshotStateList<ChatTurn>,
    thinking: MutableState<Boolean>,
    draft: MutableState<String>,
    haptics: Haptics,
    scope: CoroutineScope,
    repo: RocotoRepository,
    agent: String,
    sUnreachable: String,
) {
    // The trimmed text is what is both shown and sent; "  hi " becomes "hi".
    val q = text.trim()
    // Empty text, or a reply still pending, returns with no effect, so this path has at most one
    // request in flight.
    if (q.isEmpty() || thinking.value) return
    haptics.tap()
    // The user turn is added before the history is built, so the request carries the new question.
    turns += ChatTurn("user", q)
    draft.value = ""
    thinking.value = true
    // Turns with blank text, such as the applied cards that onChip adds, are left out. The
    // greeting and every other turn go as role and text.
    val history = turns.filter { it.text.isNotBlank() }.map { AgentChatMsg(it.role, it.text) }
    scope.launch {
        // Any thrown failure becomes null, which shows sUnreachable. thinking is cleared in both
        // cases.
        val reply = runCatching { repo.agentChat(agent, history) }.getOrNull()
        thinking.value = false
        turns += if (reply != null) ChatTurn("assistant", reply.reply, reply.chips) else ChatTurn("assistant", sUnreachable)
    }
}

/**
 * Un chip de una respuesta. `build` pide el widget de su spec (`detail`) mientras el ticker va
 * diciendo los pasos; cualquier otro va como acción del agente y lo aplicado queda en el chat.
 */
internal fun onChip(
    haptics: Haptics,
    turns: SnapshotStateList<ChatTurn>,
    sBuilding: String,
    scope: CoroutineScope,
    building: MutableState<Boolean>,
    sBuilt: String,
    sBuildFailed: String,
    buildSteps: List<String>,
    buildLabel: MutableState<String>,
    repo: RocotoRepository,
    agent: String,
    sActionFailed: String,
    toast: MutableState<String>,
    chip: AgentChip,
) {
    // While a widget builds every chip is ignored, actions included. A pending action sets no
    // flag, so it blocks nothing.
    if (building.value) return
    haptics.tap()
    // The chip's label is echoed as the user's turn before either branch runs.
    turns += ChatTurn("user", chip.label)
    if (chip.kind == "build") {
        // Set before launching, so a second tap before the coroutine starts is already blocked.
        building.value = true
        turns += ChatTurn("assistant", sBuilding)
        scope.launch {
            // The ticker is a child of this coroutine and is cancelled once the build returns,
            // whether it gave html or failed.
            val ticker = launch { buildTicker(buildSteps, buildLabel) }
            // chip.detail carries the widget spec; a failure becomes null and adds sBuildFailed.
            val html = runCatching { repo.buildWidget(agent, chip.detail) }.getOrNull()
            ticker.cancel()
            building.value = false
            if (html != null) {
                turns += ChatTurn("assistant", sBuilt, widgetHtml = html)
                haptics.success()
            } else {
                turns += ChatTurn("assistant", sBuildFailed)
                haptics.warning()
            }
        }
    } else scope.launch {
        val r = runCatching { repo.agentAction(agent, chip.kind, chip.detail, chip.label) }.getOrNull()
        // Only ok == true counts. A null result or ok false shows sActionFailed and adds no
        // assistant turn.
        if (r?.ok == true) {
            // The blank text makes AssistantBubble draw only the applied card, and keeps this turn
            // out of later agent history. Here ok is always true, so the card shows the green
            // check.
            turns += ChatTurn("assistant", "", applied = AppliedConfig(r.title, r.value, r.ok))
            haptics.success()
        } else {
            toast.value = sActionFailed
            haptics.warning()
        }
    }
}

/** Burbuja del usuario, a la derecha. */
@Composable
internal fun UserBubble(text: String) {
    val t = tokens()
    val shape = waBubbleShape(true, t.chat.bubbleRadius)
    // The start padding keeps the bubble off the left side, and End alignment pins it right.
    Column(Modifier.fillMaxWidth().padding(start = t.space.huge), horizontalAlignment = Alignment.End) {
        Text(
            text,
            Modifier.clip(shape).background(t.color.chatOutBubble)
                .border(t.stroke.hairline, t.color.chatOutBorder, shape).padding(horizontal = t.space.md, vertical = t.space.sm),
            style = RocotoType.body, color = t.color.fg,
        )
    }
}

/** Respuesta del agente: su texto, lo que aplicó, el widget que construyó y sus chips. */
@Composable
internal fun AssistantBubble(
    text: String,
    chips: List<AgentChip>,
    html: String?,
    applied: AppliedConfig?,
    onChip: (AgentChip) -> Unit,
) {
    val t = tokens()
    val shape = waBubbleShape(false, t.chat.bubbleRadius)
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(t.space.sm)) {
        // Blank text skips the bubble, so a turn can show only its card, widget or chips.
        if (text.isNotBlank()) {
            Text(
                text,
                Modifier.fillMaxWidth(0.88f).clip(shape).background(t.color.chatInBubble)
                    .border(t.stroke.hairline, t.color.chatInBorder, shape).padding(horizontal = t.space.md, vertical = t.space.sm),
                style = RocotoType.body, color = t.color.fg,
            )
        }
        // ok picks the check icon in green, otherwise the error icon in red. The value line shows
        // only when it is not blank.
        if (applied != null) {
            Row(
                Modifier.clip(RoundedCornerShape(t.radius.card)).background(t.color.surface2).padding(t.space.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    if (applied.ok) Icons.Rounded.CheckCircle else Icons.Rounded.ErrorOutline, null, Modifier.size(t.icon.md),
                    tint = if (applied.ok) t.color.greenText else t.color.redText,
                )
                Spacer(Modifier.width(t.space.sm))
                Column {
                    Text(applied.title, style = RocotoType.label, color = t.color.fg)
                    if (applied.value.isNotBlank()) Text(applied.value, style = RocotoType.bodySm, color = t.color.muted)
                }
            }
        }
        if (html != null) {
            // The widget gets a fixed 440 dp frame, whatever its html.
            PhoneFrame(Modifier.fillMaxWidth().height(440.dp)) { WidgetWeb(html, Modifier.fillMaxSize()) }
        }
        // Chips scroll sideways instead of wrapping; each tap hands its chip to onChip.
        if (chips.isNotEmpty()) {
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(t.space.sm)) {
                chips.forEach { chip -> ChipPill(chip.label) { onChip(chip) } }
            }
        }
    }
}

@Composable
private fun ChipPill(label: String, onClick: () -> Unit) {
    val t = tokens()
    val shape = RoundedCornerShape(t.radius.pill)
    // squishClick comes before padding, so the padded area is part of the tap target.
    Text(
        label,
        Modifier.clip(shape).border(t.stroke.hairline, t.color.borderStrong, shape).squishClick(onClick = onClick)
            .padding(horizontal = t.space.md, vertical = t.space.sm),
        style = RocotoType.labelSm, color = t.color.fg,
    )
}

/** Tres puntos que laten y, al lado, lo que se está haciendo. */
@Composable
internal fun ThinkingDots(label: String) {
    val t = tokens()
    // With reduced motion every dot stays at a fixed 0.6 alpha and the animation value is not
    // used.
    val still = reducedMotion()
    val pulse = rememberInfiniteTransition(label = "thinking")
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Each dot's pulse is offset by i × 150 ms: 0, 150 and 300 ms. A 600 ms fade that reverses
        // makes them pulse in a wave.
        repeat(3) { i ->
            val a by pulse.animateFloat(
                initialValue = 0.25f, targetValue = 1f,
                animationSpec = infiniteRepeatable(tween(600, delayMillis = i * 150), RepeatMode.Reverse),
                label = "dot$i",
            )
            Box(Modifier.padding(end = t.space.xs).size(6.dp).alpha(if (still) 0.6f else a).clip(CircleShape).background(t.color.muted))
        }
        Spacer(Modifier.width(t.space.xs))
        Text(label, style = RocotoType.bodySm, color = t.color.muted)
    }
}
