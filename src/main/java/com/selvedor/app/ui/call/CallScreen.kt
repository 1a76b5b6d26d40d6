/*
 * Draws the in-call screen and a slim minimised call bar, both driven by a shared CallUiState.
 * CallScreen reads the call flags, timing, draft lines, location and caption text from that state,
 * and writes only its minimized flag. It hands the speaker, mute and hang-up actions to toggle
 * functions that take the same state. Caption strings of the form "Speaker N: text" are split by
 * parseSpeaker, and speakerName turns the number into a display label. The caption area then
 * accents product and quantity words. Spectate mode swaps the avatar for an orb, the control row
 * for a single Join pill, and the status wording.
 */
package com.selvedor.app.ui.call

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.withStyle
import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.PhysicalEase
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.reducedMotion
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.initials
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * Matches a case-insensitive "Speaker <digits>:" prefix with optional surrounding whitespace.
 * Group 1 is the number and group 2 is the rest of the line, so "speaker 1: two kilos" gives "1"
 * and "two kilos".
 */
private val SPK_RE = Regex("^\\s*Speaker\\s+(\\d+)\\s*:\\s*(.*)$", RegexOption.IGNORE_CASE)

@Composable
fun rememberCallState(): CallUiState = remember { CallUiState() }

/**
 * Truncates to whole seconds, then prints unbounded minutes with zero-padded seconds. For example,
 * 125400 ms becomes 125 s, shown as "2:05", and 3723000 ms becomes "62:03".
 */
private fun fmtDur(ms: Long): String {
    val s = (ms / 1000).toInt()
    return "%d:%02d".format(s / 60, s % 60)
}

/**
 * onJoin defaults to state.join(), so callers only pass it to replace that behaviour. orb, when
 * given, replaces the built-in OrbWebView in spectate mode.
 */
@Composable
fun CallScreen(
    state: CallUiState,
    name: String,
    onJoin: () -> Unit = { state.join() },
    orb: (@Composable () -> Unit)? = null,
) {
    val t = tokens()
    // elapsed is local to this screen and is recomputed from state.startMs rather than
    // accumulated, so a late or skipped tick never drifts the clock.
    var elapsed by remember { mutableLongStateOf(0L) }
    // Keying on active and startMs restarts the loop when a call starts or its start time changes.
    // When active turns false the loop ends and the last value stays on screen.
    LaunchedEffect(state.active, state.startMs) {
        while (state.active) {
            elapsed = System.currentTimeMillis() - state.startMs
            // A 400 ms tick keeps the shown second at most about 0.4 s behind the real one without
            // recomposing every frame.
            delay(400)
        }
    }
    val safeContent = Brush.verticalGradient(listOf(t.color.callBgTop, t.color.callBgBottom))
    Box(
        Modifier
            .fillMaxSize()
            .background(safeContent)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        // Tapping only sets state.minimized. Nothing in this composable hides itself in response.
        Box(
            Modifier
                .padding(t.space.sm)
                .size(t.button.lg)
                .clip(CircleShape)
                .clickable { state.minimized = true },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.Filled.KeyboardArrowDown,
                stringResource(R.string.call_minimise),
                Modifier.size(t.icon.lg),
                tint = t.color.callFg,
            )
        }

        Column(
            Modifier
                .align(Alignment.Center)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // In spectate mode the large orb is shown. Otherwise a tinted circle shows the
            // initials of name.
            if (state.spectate) {
                if (orb != null) orb()
                else OrbWebView(Modifier.size(t.space.giant * 2.75f))
            } else {
                Box(
                    Modifier
                        .size(t.space.giant * 1.8125f)
                        .clip(CircleShape)
                        .background(t.color.saffronDim),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        initials(name),
                        style = RocotoType.display.copy(fontWeight = FontWeight.Medium),
                        color = t.color.saffronText,
                    )
                }
            }
            Spacer(Modifier.height(t.space.xl))
            Text(
                name,
                style = RocotoType.title.copy(fontWeight = FontWeight.Medium),
                color = t.color.callFg,
            )
            Spacer(Modifier.height(t.space.xxs2 * 2))
            // Spectating wraps the duration in a formatted string resource with smaller body type.
            // Otherwise the bare duration uses the data style.
            Text(
                if (state.spectate) stringResource(R.string.call_rocoto_on_call, fmtDur(elapsed))
                else fmtDur(elapsed),
                style = if (state.spectate) RocotoType.bodySm else RocotoType.data,
                color = t.color.callMuted,
            )

            // Reading location once into loc makes every check below and the card itself use the
            // same snapshot.
            val loc = state.location
            // The card block appears when there are draft lines or a location with a non-null lat.
            // Only lat is tested, not any other coordinate.
            if (state.draftLines.isNotEmpty() || (loc?.let { it.lat != null } == true)) {
                Spacer(Modifier.height(t.space.lg))
                if (state.draftLines.isNotEmpty()) {
                    LiveCallOrderCard(
                        state.draftLines,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = t.space.xl),
                    )
                    Spacer(Modifier.height(t.space.md))
                }
                if (loc?.lat != null) {
                    CallLocationCard(
                        loc,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = t.space.xl),
                    )
                }
            }

            // Uses the same condition as the card block: with no cards the gap above the captions
            // grows to xxl plus two xxs2, and with cards it shrinks to lg.
            Spacer(
                Modifier.height(
                    if (state.draftLines.isEmpty() && loc?.lat == null) t.space.xxl + t.space.xxs2 * 2 else t.space.lg,
                ),
            )
            // The min height keeps the caption area from collapsing while there is no caption
            // text.
            LiveCaptions(
                state,
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = t.chat.vnWaveWidth)
                    .padding(horizontal = t.space.xxl + t.space.xxs2 * 2),
            )
        }

        // Bottom-anchored stack: the speaker bar sits above the call controls.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(bottom = t.space.xxl + t.space.xxs2 * 2 - t.space.xs),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            CallSpeakerBar(state, name, Modifier.fillMaxWidth().padding(horizontal = t.space.xl))
            Spacer(Modifier.height(t.space.lg + t.space.xxs2 - t.space.xxs))
            // Keyed on spectate. The incoming controls fade in and scale up from 0.94, while the
            // outgoing ones fade out on the shorter micro duration.
            AnimatedContent(
                targetState = state.spectate,
                transitionSpec = {
                    (fadeIn(tween(t.motion.durStandard)) +
                        scaleIn(t.motion.expressive, initialScale = 0.94f))
                        .togetherWith(fadeOut(tween(t.motion.durMicro)))
                },
                label = "callControls",
            ) { spectating ->
                if (spectating) {
                    Surface(
                        Modifier
                            .height(t.button.lg + t.space.sm)
                            .squishClick(onClick = onJoin),
                        shape = CircleShape,
                        color = t.color.saffron,
                    ) {
                        Row(
                            Modifier.padding(horizontal = t.space.xl, vertical = t.space.md + t.space.xxs),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            Icon(
                                Icons.Filled.Call,
                                null,
                                Modifier.size(t.icon.md),
                                tint = t.color.onSaffron,
                            )
                            Spacer(Modifier.width(t.space.sm))
                            Text(
                                stringResource(R.string.call_join),
                                style = RocotoType.section.copy(fontWeight = FontWeight.SemiBold),
                                color = t.color.onSaffron,
                            )
                        }
                    }
                } else {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(t.space.xxxl - t.space.xxs),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // on = state.speaker fills this button with the foreground colour while
                        // the speaker is enabled.
                        CallControl(
                            Icons.Filled.VolumeUp,
                            stringResource(R.string.call_speaker),
                            on = state.speaker,
                            onClick = { toggleSpeaker(state) },
                        )
                        // Both the icon and the highlight follow state.muted, so a muted call
                        // shows a filled MicOff.
                        CallControl(
                            if (state.muted) Icons.Filled.MicOff else Icons.Filled.Mic,
                            stringResource(R.string.call_mute),
                            on = state.muted,
                            onClick = { toggleMute(state) },
                        )
                        CallControl(
                            Icons.Filled.CallEnd,
                            stringResource(R.string.call_end),
                            danger = true,
                            onClick = { hangUp(state) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Returns a null speaker and the whole trimmed line when there is no prefix. For example, "Speaker
 * 12: hi" gives (12, "hi"). A digit run too long for Int still strips the prefix but yields a null
 * speaker.
 */
private fun parseSpeaker(line: String): Pair<Int?, String> {
    val m = SPK_RE.find(line)
    return if (m != null) Pair(m.groupValues[1].toIntOrNull(), m.groupValues[2].trim())
    else Pair(null, line.trim())
}

@Composable
private fun speakerName(spk: Int?, agent: String, state: CallUiState): String {
    val brand = stringResource(R.string.app_name)
    val fallback = stringResource(R.string.call_speaker_caller)
    val other = agent.ifBlank { fallback }
    return when {
        spk == 1 -> if (state.spectate) brand else stringResource(R.string.call_speaker_you)
        spk == 0 -> other
        spk == null -> if (state.spectate) brand else other
        else -> stringResource(R.string.call_speaker_n, spk + 1)
    }
}

/**
 * Speaker 1 gets the green colour pair in the speaker bar. Everyone else, including an unknown
 * speaker, gets saffron.
 */
private fun isOperator(spk: Int?) = spk == 1

@Composable
private fun CallSpeakerBar(state: CallUiState, agent: String, modifier: Modifier = Modifier) {
    val t = tokens()
    val latest = state.subtitle.ifBlank { state.transcript.lastOrNull().orEmpty() }
    val (spk, text) = parseSpeaker(latest)
    val who = speakerName(spk, agent, state)
    val agentCol = if (isOperator(spk)) t.color.green else t.color.saffron
    val agentOn = if (isOperator(spk)) t.color.onGreen else t.color.onSaffron
    // Only a live subtitle counts as speaking. Text that falls back to the transcript never shows
    // the equaliser.
    val hasActiveUtterance = state.subtitle.isNotBlank()

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(t.radius.card),
        color = t.color.callBar,
    ) {
        Row(
            Modifier.padding(
                horizontal = t.space.md + t.space.xxs,
                vertical = t.space.md - t.space.xxs,
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Box(
                Modifier
                    .size(t.space.xxxl + t.space.xs)
                    .clip(CircleShape)
                    .background(agentCol),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    who.take(1).uppercase(Locale.ROOT),
                    color = agentOn,
                    style = RocotoType.label.copy(fontWeight = FontWeight.SemiBold),
                )
            }
            Spacer(Modifier.width(t.space.md - t.space.xxs))
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        who,
                        color = agentCol,
                        style = RocotoType.caption.copy(
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = (-0.1).sp,
                        ),
                    )
                    if (hasActiveUtterance) {
                        Spacer(Modifier.width(t.space.sm))
                        SpeakingEq(agentCol)
                    }
                }
                // A blank parsed text shows "listening" in spectate mode and "connecting"
                // otherwise. This also covers a line that is only a "Speaker N:" prefix.
                Text(
                    if (text.isBlank()) {
                        stringResource(
                            if (state.spectate) R.string.call_listening else R.string.call_connecting,
                        )
                    } else {
                        text
                    },
                    color = t.color.onCallBg,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = RocotoType.bodySm,
                )
            }
        }
    }
}

@Composable
private fun SpeakingEq(color: Color) {
    val t = tokens()
    val still = reducedMotion()
    val inf = rememberInfiniteTransition(label = "eq")
    Row(
        horizontalArrangement = Arrangement.spacedBy(t.space.xxs),
        verticalAlignment = Alignment.Bottom,
    ) {
        val heights = floatArrayOf(0.5f, 1.0f, 0.7f)
        repeat(3) { i ->
            val fraction = if (still) {
                remember { mutableStateOf(heights[i]) }.value
            } else {
                inf.animateFloat(
                    initialValue = 0.35f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        tween(
                            t.motion.durStandard + 170 + i * 90,
                            easing = PhysicalEase,
                        ),
                        RepeatMode.Reverse,
                    ),
                    label = "eq$i",
                ).value
            }
            Box(
                Modifier
                    .width(t.space.xxs2)
                    .height(t.space.md * fraction)
                    .clip(RoundedCornerShape(t.radius.sm - t.space.xs))
                    .background(color),
            )
        }
    }
}

/**
 * Entries are lowercase and list accented and plain spellings separately, because the lookup is an
 * exact set match after lowercasing.
 */
private val CALL_KEYTERMS = setOf(
    "chorizo", "loin", "lomo", "salchichón", "salchichon", "ribs", "morcilla", "paleta",
    "jamón", "jamon", "cecina", "fuet", "panceta", "sobrasada", "longaniza", "queso", "iberian",
    "string", "kg", "kilo", "kilos", "kilogram", "g", "grams", "box", "boxes", "unit", "units",
    "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "twelve",
    "twenty", "thirty", "fifty", "hundred", "half", "quarter",
)

/**
 * Splitting on single spaces and rejoining with one space keeps the original spacing, since
 * repeated spaces become empty words. Punctuation is trimmed from word ends only for the lookup,
 * and the original word is appended. For example, "Jamón." matches "jamón" and is drawn with its
 * full stop. Any word containing a digit, such as "3kg,", is accented even if it is not in the
 * set.
 */
private fun highlightKeyterms(text: String, accent: Color): AnnotatedString = buildAnnotatedString {
    val words = text.split(" ")
    words.forEachIndexed { i, w ->
        if (i > 0) append(" ")
        val plain = w.trim { it in ".,—-\"“”?!;:" }.lowercase(Locale.ROOT)
        if (plain in CALL_KEYTERMS || w.any { it.isDigit() }) {
            withStyle(SpanStyle(color = accent, fontWeight = FontWeight.SemiBold)) { append(w) }
        } else {
            append(w)
        }
    }
}

@Composable
private fun LiveCaptions(state: CallUiState, modifier: Modifier = Modifier) {
    val t = tokens()
    val text = parseSpeaker(state.subtitle).second.ifBlank {
        state.transcript.lastOrNull()?.let { parseSpeaker(it).second }.orEmpty()
    }
    Column(modifier, verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.CenterHorizontally) {
        val listening = stringResource(R.string.call_listening)
        // When not spectating and there is no text, nothing is drawn, but the column keeps the min
        // height given by the caller.
        val display = if (text.isNotBlank()) text else if (state.spectate) listening else ""
        if (display.isNotBlank()) {
            Text(
                highlightKeyterms(display, t.color.heroAccent),
                Modifier.fillMaxWidth(),
                color = t.color.callFg.copy(alpha = 0.96f),
                style = RocotoType.heading.copy(fontWeight = FontWeight.Medium, textAlign = TextAlign.Center),
            )
        }
    }
}

@Composable
private fun CallControl(
    icon: ImageVector,
    description: String,
    on: Boolean = false,
    danger: Boolean = false,
    onClick: () -> Unit,
) {
    val t = tokens()
    // danger takes precedence over on, so a danger button is red whatever on is. An on button uses
    // the foreground colour as its fill and the top background colour for its icon.
    val bg = when {
        danger -> t.color.red
        on -> t.color.callFg
        else -> t.color.callBar
    }
    val fg = when {
        danger -> t.color.onRed
        on -> t.color.callBgTop
        else -> t.color.callFg
    }
    Box(
        Modifier
            .size(if (danger) t.button.lg + t.space.lg else t.button.lg + t.space.md - t.space.xxs)
            .clip(CircleShape)
            .background(bg)
            .squishClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, description, Modifier.size(t.icon.lg + t.space.xxs), tint = fg)
    }
}

@Composable
fun CallEyebrow(state: CallUiState, onMaximize: () -> Unit) {
    val t = tokens()
    var elapsed by remember { mutableLongStateOf(0L) }
    LaunchedEffect(state.active, state.startMs) {
        while (state.active) {
            elapsed = System.currentTimeMillis() - state.startMs
            delay(500)
        }
    }
    Surface(
        Modifier.fillMaxWidth().clickable(onClick = onMaximize),
        color = t.color.green,
    ) {
        Row(
            Modifier
                .statusBarsPadding()
                .fillMaxWidth()
                .height(t.space.xxxl + t.space.xs + t.space.xxs)
                .padding(horizontal = t.space.lg + t.space.xxs),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Filled.Call,
                null,
                Modifier.size(t.icon.sm),
                tint = t.color.onGreen,
            )
            Spacer(Modifier.width(t.space.sm + t.space.xxs))
            // Same duration format as the full screen, wrapped in a listening or ongoing message
            // depending on spectate.
            Text(
                stringResource(
                    if (state.spectate) R.string.call_eyebrow_listening else R.string.call_eyebrow_ongoing,
                    fmtDur(elapsed),
                ),
                style = RocotoType.label.copy(
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = (-0.1).sp,
                ),
                color = t.color.onGreen,
            )
        }
    }
}
