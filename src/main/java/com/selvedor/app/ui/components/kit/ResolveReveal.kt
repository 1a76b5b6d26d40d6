/*
 * Shows a bordered card whose content changes with a resolve phase, with one view each for the
 * audio waveform, the transcript words and the detected order lines. ResolveReveal owns the card
 * and passes the phase to AnimatedContent, which picks the matching private act and animates the
 * switch. WaveformAct builds bar heights from an envelope seeded by the audio URI and moves a
 * pulse across them. WordsAct marks uncertain tokens in the transcript and reports taps back
 * through the caller's callback. LinesAct lists the lines read-only, and the acts share nothing
 * but the theme tokens.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.GraphicEq
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.ui.components.waveformFor
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.reducedMotion
import com.selvedor.app.ui.theme.tokens
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Resolve reveal area: an in-card surface that shows one act at a time as the
 * phase advances (waveform, words, lines). Act changes slide vertically and fade.
 */

@Composable
fun ResolveReveal(
    phase: ResolvePhase,
    transcript: String,
    targetLines: List<OrderLine>,
    modifier: Modifier = Modifier,
    /** Seed for the waveform envelope, so it stays stable per clip. */
    audioUri: String? = null,
    /** Tokens rendered underlined red in the words act. */
    uncertainTokens: List<String> = emptyList(),
    onUncertainTokenClick: (String) -> Unit = {},
) {
    // Theme tokens supply the radius, colours, spacing and motion durations used below, so the
    // card follows the active theme.
    val t = tokens()
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.elevated)
            .border(1.dp, t.color.border, RoundedCornerShape(t.radius.card))
            .padding(t.space.lg),
        contentAlignment = Alignment.TopStart,
    ) {
        // Keying on phase replays the transition on every phase change. The new act enters from a
        // sixth of its height below and the old one leaves upward by the same amount. All four
        // specs share one duration, so the slides and fades finish together.
        AnimatedContent(
            targetState = phase,
            transitionSpec = {
                (slideInVertically(animationSpec = tween(t.motion.durStandard)) { it / 6 } +
                    fadeIn(animationSpec = tween(t.motion.durStandard))) togetherWith
                    (slideOutVertically(animationSpec = tween(t.motion.durStandard)) { -it / 6 } +
                        fadeOut(animationSpec = tween(t.motion.durStandard)))
            },
            label = "resolveReveal",
        ) { p ->
            when (p) {
                // The audio URI becomes the waveform seed, so the same clip always draws the same
                // envelope.
                ResolvePhase.Waveform -> WaveformAct(sourceUrl = audioUri)
                ResolvePhase.Words -> WordsAct(transcript, uncertainTokens, onUncertainTokenClick)
                ResolvePhase.Lines -> LinesAct(targetLines)
            }
        }
    }
}

/** Waveform act: listening icon + note + an idle waveform. */
@Composable
private fun WaveformAct(sourceUrl: String?) {
    val t = tokens()
    // Keyed on sourceUrl, so the envelope is rebuilt only when the clip changes and not on every
    // pulse frame.
    val fractions = remember(sourceUrl) { waveformFor(sourceUrl) }
    val reduced = reducedMotion()
    // Pulse 0.4 → 1.0 over 700ms, reversing, infinite.
    val transition = rememberInfiniteTransition(label = "listen")
    // The infinite transition keeps running under reduced motion, but its value is then replaced
    // by the fixed level below.
    val animatedPulse by transition.animateFloat(
        initialValue = 0.4f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(700),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "listen.pulse",
    )
    // Reduced motion holds the waveform static at a fixed level.
    val pulse = if (reduced) 0.7f else animatedPulse

    Column(verticalArrangement = Arrangement.spacedBy(t.space.md), horizontalAlignment = Alignment.Start) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(t.button.md)
                    .clip(CircleShape)
                    .background(t.color.saffronDim),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Rounded.GraphicEq,
                    contentDescription = null,
                    modifier = Modifier.size(t.icon.md),
                    tint = t.color.saffronText,
                )
            }
            Spacer(Modifier.width(t.space.sm))
            Text(
                text = stringResource(R.string.kit_listening_note),
                color = t.color.muted,
                style = RocotoType.label,
            )
        }
        // The idle waveform: bars up to the fill line (which sits at the pulse) are saffron,
        // faint after.
        Canvas(modifier = Modifier.fillMaxWidth().height(WaveformSpec.waveHeight)) {
            val barW = WaveformSpec.barW.toPx()
            val gap = WaveformSpec.barGap.toPx()
            val step = barW + gap
            val minH = WaveformSpec.barMin.toPx()
            val maxH = WaveformSpec.barMax.toPx()
            // Whole bars that fit the width, never fewer than one. For example, 300px of width
            // with a 10px step gives 30 bars.
            val bars = (size.width / step).toInt().coerceAtLeast(1)
            val cy = size.height / 2f
            // The fill line tracks the pulse. At the reduced-motion level of 0.7 on a 300px
            // canvas, bars centred at or before 210px are saffron.
            val fillX = pulse * size.width
            for (i in 0 until bars) {
                // Centre of bar i, offset half a step so the first bar does not touch the left
                // edge.
                val x = i * step + step / 2f
                // Spreads bar indexes over 0..1. The coerceAtLeast(1) keeps a single bar from
                // dividing by zero, and that bar gets norm 0.
                val norm = i.toFloat() / (bars - 1).coerceAtLeast(1)
                // Picks the nearest envelope sample. With 30 bars and 11 samples, bar 15 gives
                // norm 15/29 ≈ 0.517 and index round(5.17) = 5. The envelope must be non-empty,
                // because coerceIn(0, -1) throws.
                val env = fractions[(norm * (fractions.size - 1)).roundToInt().coerceIn(0, fractions.lastIndex)]
                // Bars shimmer a touch with the pulse.
                val shimmer = 0.7f + 0.3f * sin(i * 0.5f + pulse * 6f)
                // Interpolates between the minimum and maximum bar height. For example, env 0.5
                // with shimmer 1 lands halfway, and the clamp holds the result in range.
                val h = (minH + env * (maxH - minH) * shimmer).coerceIn(minH, maxH)
                val color = if (x <= fillX) t.color.saffron else t.color.faint
                // Draws a vertical stroke centred on the canvas midline. Round caps add half a bar
                // width past each end of h.
                drawLine(
                    color = color,
                    start = Offset(x, cy - h / 2f),
                    end = Offset(x, cy + h / 2f),
                    strokeWidth = barW,
                    cap = StrokeCap.Round,
                )
            }
        }
    }
}

/** Words act: transcript with uncertain tokens underlined red + tappable. */
@Composable
private fun WordsAct(transcript: String, uncertainTokens: List<String>, onTokenClick: (String) -> Unit = {}) {
    val t = tokens()
    Column(verticalArrangement = Arrangement.spacedBy(t.space.sm), horizontalAlignment = Alignment.Start) {
        SectionLabel(stringResource(R.string.cue_transcription))
        // The whole transcript is appended first, so the styles and annotations below can refer to
        // its plain character offsets.
        val annotated = buildAnnotatedString {
            append(transcript)
            // Style and annotate every occurrence of each uncertain token so a tap can be handled generically.
            uncertainTokens.filter { it.isNotEmpty() }.forEach { token ->
                var s = transcript.indexOf(token)
                while (s >= 0) {
                    val end = s + token.length
                    addStyle(
                        SpanStyle(
                            color = t.color.redText,
                            textDecoration = TextDecoration.Underline,
                        ),
                        s,
                        end,
                    )
                    addStringAnnotation(tag = "uncertain", annotation = token, start = s, end = end)
                    // Searching resumes at the end of the match, so overlapping occurrences of the
                    // same token are not marked.
                    s = transcript.indexOf(token, end)
                }
            }
        }
        val style = RocotoType.body.copy(color = t.color.fg)
        ClickableText(
            text = annotated,
            style = style,
            onClick = { offset ->
                annotated.getStringAnnotations("uncertain", offset, offset).firstOrNull()?.let {
                    onTokenClick(it.item) // the token string
                }
            },
        )
    }
}

/** Lines act: a labelled count followed by one table row per detected line. */
@Composable
private fun LinesAct(lines: List<OrderLine>) {
    val t = tokens()
    Column(verticalArrangement = Arrangement.spacedBy(t.space.xs), horizontalAlignment = Alignment.Start) {
        // The label shows how many lines there are; an empty list shows a count of 0 and no rows.
        SectionLabel(stringResource(R.string.kit_detected_lines), count = lines.size)
        Spacer(Modifier.height(t.space.xxs))
        // Rows are read-only in this reveal.
        lines.forEach { TableRow(it, editable = false) }
    }
}

@Composable
@Preview
private fun ResolveRevealPreview() {
    RocotoTheme {
        // The empty token list means the preview renders the transcript with no highlighted words.
        ResolveReveal(ResolvePhase.Words, "dame 5 bariyos y 2 cebollas", emptyList())
    }
}
