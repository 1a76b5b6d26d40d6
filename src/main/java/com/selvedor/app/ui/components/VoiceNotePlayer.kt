/*
 * Supplies helpers for voice-note playback. Waveform wraps KitWaveform at a fixed height and
 * forwards the drag callbacks as scrub callbacks. formatMs renders elapsed time, and waveformFor
 * generates repeatable bar heights from a media URL when no real amplitude data is used.
 */
package com.selvedor.app.ui.components

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import com.selvedor.app.ui.components.kit.KitWaveform
import com.selvedor.app.ui.components.kit.WaveformSpec
import com.selvedor.app.ui.theme.tokens
import kotlin.math.abs
import kotlin.math.sin

private const val BAR_COUNT = 80

@Composable fun Waveform(
    fractions: List<Float>,
    progress: Float,
    density: Density,
    onScrubStart: (Float) -> Unit,
    onScrub: (Float) -> Unit,
    onScrubEnd: (Float) -> Unit,
    barCount: Int? = null,
    modifier: Modifier = Modifier,
    playedColor: Color = tokens().color.muted,
    unplayedColor: Color = tokens().color.faint,
    playheadColor: Color = tokens().color.fg,
) {
    // The height comes from WaveformSpec rather than from the caller, so every voice-note waveform
    // is the same height.
    val height = WaveformSpec.waveHeight
    KitWaveform(
        bars = fractions,
        progress = progress,
        playedColor = playedColor,
        restColor = unplayedColor,
        onDragStart = onScrubStart,
        onDrag = onScrub,
        onDragEnd = onScrubEnd,
        modifier = modifier.height(height),
    showPlayhead = true,
    playheadColor = playheadColor,
    )
}

fun formatMs(ms: Long): String {
    // Integer division truncates partial seconds. For example, 125400 ms becomes 125 s, shown as
    // "2:05"; minutes are not wrapped into hours.
    val totalSec = (ms / 1000).toInt()
    return "%d:%02d".format(totalSec / 60, totalSec % 60)
}

// Returns a per-media waveform.
// Deterministic shaped noise seeded from the URI so each clip differs.
fun waveformFor(url: String?): List<Float> {
    // Every null URL hashes the same fixed string, so all of them get an identical waveform.
    val hash = (url ?: "empty").hashCode()
    // Masking keeps the 32-bit hash as a positive Long; OR-ing in 1 keeps the xorshift state
    // non-zero, since a zero state would stay zero forever.
    var s = (hash.toLong() and 0xFFFFFFFFL) or 1L
    fun next(): Float { s = s xor (s shl 13); s = s xor (s ushr 7); s = s xor (s shl 17); return abs(s % 1000) / 1000f }

    val bars = BAR_COUNT
    return (0 until bars).map { i -> 
        val t = i.toFloat()
        // Sine envelope in [0, 1] shaping the noise amplitude
        val envCurve = 0.5f + 0.5f * sin((t * 0.9f + hash % 7).toDouble()).toFloat()
        (0.16f + 0.72f * next() * (0.35f + 0.65f * envCurve)).coerceIn(0.12f, 1f)
        }
}
