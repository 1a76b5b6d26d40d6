package com.selvedor.app.ui.components.kit

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.components.VoicePlayback
import com.selvedor.app.ui.components.formatMs
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.components.waveformFor
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/** Compact draggable waveform. [bars] are the bar amplitudes; the
 *  filled portion tracks [progress]. A tap reports its fraction via [onDragEnd];
 *  a horizontal drag reports [onDragStart], [onDrag] and finally [onDragEnd]. */
@Composable
fun KitWaveform(
    bars: List<Float>,
    progress: Float,
    playedColor: Color,
    restColor: Color,
    onDragStart: (Float) -> Unit,
    onDrag: (Float) -> Unit,
    onDragEnd: (Float) -> Unit,
    modifier: Modifier = Modifier,
    showPlayhead: Boolean = false,
    playheadColor: Color = playedColor
) {
    val density = LocalDensity.current
    val barW = with(density) { WaveformSpec.barW.toPx() }
    val gap = with(density) { WaveformSpec.barGap.toPx() }
    val barMin = with(density) { WaveformSpec.barMin.toPx() }
    val barMax = with(density) { WaveformSpec.barMax.toPx() }
    // The gesture handlers outlive recompositions, so they call the latest callbacks through these.
    val currentOnDragStart by rememberUpdatedState(onDragStart)
    val currentOnDrag by rememberUpdatedState(onDrag)
    val currentOnDragEnd by rememberUpdatedState(onDragEnd)

    Box(
        modifier = modifier
            .pointerInput(Unit) {
                // A tap only calls onDragEnd, never onDragStart or onDrag, so the caller must
                // accept an end without a start.
                detectTapGestures { off -> currentOnDragEnd((off.x / size.width).coerceIn(0f, 1f)) }
            }
            .pointerInput(Unit) {
                // Holds the last coerced fraction so onDragEnd and onDragCancel, which get no
                // position, can report where the finger last was.
                var last = 0f
                detectHorizontalDragGestures(
                    onDragStart = { off ->
                        last = (off.x / size.width).coerceIn(0f, 1f)
                        currentOnDragStart(last)
                    },
                    onDragEnd = { currentOnDragEnd(last); },
                    onDragCancel = { currentOnDragEnd(last); },
                    onHorizontalDrag = { change, _ ->
                        last = (change.position.x / size.width).coerceIn(0f, 1f)
                        currentOnDrag(last)
                    }
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(Modifier.fillMaxSize()) {
            val step = barW + gap
            // At least one bar is drawn even when the canvas is narrower than one bar plus gap.
            val count = (size.width / step).toInt().coerceAtLeast(1)
            val mid = size.height / 2f
            val playedX = progress * size.width
            for (i in 0 until count) {
                val x = i * step + step / 2f
                // With zero or one amplitude every bar uses index 0. Otherwise bar i maps to a
                // proportional amplitude index: 30 bars over 10 amplitudes puts bar 29 at t = 1
                // and index 9, bar 15 at round(0.517 * 9) = 5. An empty list still reads index 0
                // and fails.
                val frac = if (bars.size <= 1) 0 else {
                    // The coerceAtLeast(1) keeps a single-bar canvas from dividing by zero; t then
                    // stays 0.
                    val t = i / (count - 1).coerceAtLeast(1).toFloat()
                    (t * (bars.size - 1)).roundToInt().coerceIn(0, bars.size - 1)
                }
                val amp = bars[frac]
                // Quiet bars below 0.2 collapse to a dot of barW height, so silence reads as dots
                // rather than short lines.
                val h = if (amp < 0.2f) barW else (amp * (barMax - barMin) + barMin)
                val half = h / 2f
                // Bars are coloured by their centre x, so a bar turns played once the playhead
                // passes its middle.
                val color = if (x <= playedX) playedColor else restColor
                drawLine(color, Offset(x, mid - half), Offset(x, mid + half), barW, StrokeCap.Round)
            }
            if (showPlayhead) {
                drawCircle(playheadColor, radius = barW * 1.6f, center = Offset(playedX, mid))
            }
        }
    }
}

/**
 * Voice-note chip: a play/pause button on the left, a scrubbable
 * [KitWaveform] in the middle and the elapsed/total time (plus an optional
 * [timestamp]) on the right.
 *
 * Playback, seeking and live progress go through the global [VoicePlayback]
 * engine; while this clip is the active one and playing, the chip ticks the
 * engine every 50ms so the readout updates live. [amplitudes] is optional:
 * when empty, the bars are derived from the clip URL via [waveformFor].
 *
 * Shape and colors default to `tokens()` and can be overridden per call site.
 */
@Composable
fun VoiceChip(
    audioUrl: String?,
    durationLabel: String,
    timestamp: String,
    modifier: Modifier = Modifier,
    amplitudes: List<Float> = emptyList(),
    large: Boolean = false,
    shape: Shape? = null,
    containerColor: Color? = null,
    borderColor: Color? = null,
    playedColor: Color? = null,
    unplayedColor: Color? = null,
    timeColor: Color? = null,
    playTint: Color? = null
) {
    val t = tokens()
    val context = LocalContext.current
    // Geometry (sizes are structural, not color — always live).
    val buttonSize = t.button.lg + if (large) t.space.xl else t.space.sm
    // The icon nearly fills the button; the touch target is the Box around it.
    val iconSize = buttonSize * 0.96f
    val waveformHeight = if (large) 34.dp else WaveformSpec.waveHeight
    val timeStyle = if (large) RocotoType.data else RocotoType.captionTabular
    val horizontalPadding = if (large) t.space.md else t.space.sm
    val verticalPadding = if (large) t.space.md else t.space.sm
    // Theme-driven visuals with per-call-site overrides.
    val resolvedShape = shape ?: RoundedCornerShape(t.radius.card)
    val resolvedContainer = containerColor ?: t.color.surface2
    val resolvedBorder = borderColor ?: t.color.border
    // When this clip is the active one, read the engine's real position/duration;
    // otherwise the chip shows an idle state (0 / durationLabel) without starting audio.
    val isCurrent = VoicePlayback.url == audioUrl && audioUrl != null
    val enabled = audioUrl != null
    val playing = VoicePlayback.playing && isCurrent
    val posMs = if (isCurrent) VoicePlayback.positionMs else 0L
    val durMs = if (isCurrent) VoicePlayback.durationMs else 0L
    // Waveform bars are remembered per URL/amplitudes so they stay stable across
    // recompositions. A caller-provided amplitude set wins.
    val bars = remember(audioUrl, amplitudes) {
        // A caller-provided amplitude set wins; otherwise bars come from waveformFor, including
        // for a null URL.
        if (amplitudes.isNotEmpty()) amplitudes else waveformFor(audioUrl)
    }
    // Local scrub drag state — finger position wins while dragging; otherwise
    // the live engine progress drives the waveform + time readout.
    var drag by remember { mutableStateOf<Float?>(null) }

    // While this clip is the active one and playing, drive VoicePlayback.tick()
    // every 50ms (skipped while dragging) so the progress/time readout advances.
    // Restarts when isCurrent/playing change and stops when the chip leaves composition.
    LaunchedEffect(isCurrent, playing) {
        // Reads VoicePlayback.playing directly rather than the captured key, so the loop exits as
        // soon as the engine stops even before recomposition restarts the effect.
        while (isCurrent && VoicePlayback.playing) {
            // Ticking is paused while dragging so the engine position cannot overwrite the
            // finger-driven readout.
            if (drag == null) VoicePlayback.tick()
            delay(50)
        }
    }

    // Drag fraction wins over engine progress. With positionMs 3000 and durationMs 12000 the live
    // fraction is 0.25; a zero duration gives 0 instead of dividing by zero.
    val liveP = drag ?: if (durMs > 0) (posMs.toFloat() / durMs).coerceIn(0f, 1f) else 0f
    // Animate so the live ticker glides instead of jumping; drag collapses the
    // animation so the readout tracks the finger 1:1.
    val progress by animateFloatAsState(
        targetValue = liveP,
        animationSpec = tween(if (drag != null) 0 else 80, easing = LinearEasing),
        label = "voiceChipProgress"
    )
    val labelText = when {
        // Elapsed time is shown only for the active clip once it has moved, is playing or is being
        // scrubbed, and only with a known duration; progress 0.25 of 12000ms shows formatMs(3000).
        isCurrent && (playing || posMs > 0 || drag != null) && durMs > 0 ->
            formatMs((progress * durMs).toLong())
        // An idle clip prefers the caller's label over the engine duration.
        durationLabel.isNotBlank() -> durationLabel
        durMs > 0 -> formatMs(durMs)
        else -> "0:00"
    }

    Row(
        modifier = modifier
            .clip(resolvedShape)
            .background(resolvedContainer)
            .border(1.dp, resolvedBorder, resolvedShape)
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Play / Pause button, toggles this clip.
        Box(
            modifier = Modifier
                .size(buttonSize)
                .squishClick(enabled = enabled) {
                    // The enabled check makes the non-null assertion hold; enabled is exactly
                    // audioUrl != null.
                    if (enabled) VoicePlayback.toggle(context, audioUrl!!)
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = if (playing) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                contentDescription = stringResource(if (playing) R.string.act_pause else R.string.act_play),
                tint = if (enabled) playTint ?: t.color.saffronText else t.color.faint,
                modifier = Modifier.size(iconSize)
            )
        }
        Spacer(Modifier.width(if (large) t.space.sm else t.space.xs))
        KitWaveform(
            bars = bars,
            progress = progress,
            playedColor = playedColor ?: t.color.saffron,
            restColor = unplayedColor ?: t.color.faint,
            onDragStart = { drag = it },
            onDrag = { drag = it },
            onDragEnd = { f ->
                if (enabled) {
                    // Seeking applies only to the active clip. Tapping or dragging an inactive
                    // clip starts it through toggle, and the scrubbed fraction is dropped.
                    if (isCurrent) {
                        VoicePlayback.seekFraction(f)
                    } else {
                        // Only the active clip can be seeked; on an inactive
                        // clip the gesture starts playback instead.
                        VoicePlayback.toggle(context, audioUrl!!)
                    }
                }
                drag = null
            },
            modifier = Modifier
                .weight(1f)
                .height(waveformHeight)
        )
        Spacer(Modifier.width(t.space.sm))
        // Live progress / duration readout, right aligned.
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Top) {
            Text(
                labelText,
                color = timeColor ?: t.color.muted,
                style = timeStyle
            )
            if (timestamp.isNotBlank()) {
                Text(
                    timestamp,
                    color = (timeColor ?: t.color.muted).copy(alpha = 0.7f),
                    style = RocotoType.captionTabular
                )
            }
        }
    }
}

// ── Previews ────────────────────────────────────────────────────────────────

@Preview
@Composable
private fun VoiceChipPreview() {
    RocotoTheme {
        // A null URL renders the disabled state: faint icon, no playback, and the duration label
        // shown as given.
        VoiceChip(audioUrl = null, durationLabel = "0:12", timestamp = "10:42")
    }
}
