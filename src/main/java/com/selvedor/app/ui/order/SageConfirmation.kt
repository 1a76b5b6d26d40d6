/*
 * Shows a full-screen modal result for an order sent to Sage, choosing its visuals by whether the
 * SageOutcome is a Success or a Failure. A single remembered Animatable running from 0 to 1 drives
 * everything that moves: it scales and draws the stroke mark in CommitMark and, once past 0.6,
 * fades in the done/close action. A LaunchedEffect keyed on the outcome plays a success or error
 * haptic and then runs that animation. The screen does not change the outcome itself; onDone and
 * onRetry go straight up to the caller.
 */
package com.selvedor.app.ui.order

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.rounded.CloudDone
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlin.ranges.coerceIn

/**
 * Result screen after committing to Sage.
 *
 * Success shows an animated check, the delivery note and a synced chip; failure shows an
 * animated X, the reason and a retry button.
 */
@Composable
fun SageConfirmation(
    outcome: SageOutcome,
    onDone: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val tk = tokens()
    val haptics = rememberHaptics()
    // Any outcome that is not a Success takes the failure colours, X mark and failure title,
    // though the reason text and retry button appear only for a Failure.
    val success = outcome is SageOutcome.Success

    // The mark draws itself in once (stroke draw-on).
    val draw = remember { Animatable(0f) }
    // The effect restarts whenever a non-equal outcome is passed, replaying the haptic before the
    // animation runs for durOverlay.
    LaunchedEffect(outcome) {
        if (success) haptics.success() else haptics.error()
        draw.animateTo(1f, tween(tk.motion.durOverlay))
    }

    // The scrim's click handler does nothing and has haptic set to false, so taps outside the
    // content are absorbed silently.
    Box(
        modifier
            .fillMaxSize()
            .background(tk.color.scrimStrong)
            .squishClick(haptic = false) {} // scrim swallows taps (modal)
            ,
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier.padding(tk.space.xxl),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Reading draw.value here recomposes this screen on every animation frame, passing the
            // current progress down to CommitMark.
            CommitMark(progress = draw.value, success = success)
            Spacer(Modifier.height(tk.space.xl))
            Text(
                stringResource(if (success) R.string.sage_sent else R.string.sage_send_failed),
                color = tk.color.fg,
                style = RocotoType.title,
            )
            Spacer(Modifier.height(tk.space.sm))
            if (success) {
                (outcome as SageOutcome.Success).let {
                    Text(
                        stringResource(R.string.sage_delivery_note, it.deliveryNote),
                        color = tk.color.greenText,
                        style = RocotoType.dataLg,
                    )
                }
                Spacer(Modifier.height(tk.space.lg))
                SyncedChip()
            } else if (outcome is SageOutcome.Failure) {
                Text(outcome.reason, color = tk.color.muted, style = RocotoType.body)
                Spacer(Modifier.height(tk.space.xl))
                RetryButton(onRetry = onRetry)
            }
            Spacer(Modifier.height(tk.space.xl))
            // The action fades in once the animated value exceeds 0.6, so it appears while the
            // mark is still finishing.
            AnimatedVisibility(
                visible = draw.value > 0.6f,
                enter = fadeIn(tween(tk.motion.durStandard)),
                exit = fadeOut(),
            ) {
                Text(
                    stringResource(if (success) R.string.act_done else R.string.act_close),
                    color = if (success) tk.color.greenText else tk.color.muted,
                    style = RocotoType.label,
                    modifier = Modifier
                        .clip(RoundedCornerShape(tk.radius.pill))
                        .squishClick { onDone() }
                        .padding(horizontal = tk.space.xl, vertical = tk.space.sm),
                )
            }
        }
    }
}

/** Draw-on check/X mark drawn with line strokes over a filled circle. */
@Composable
private fun CommitMark(progress: Float, success: Boolean) {
    val tk = tokens()
    val fill = if (success) tk.color.green else tk.color.red
    val ink = if (success) tk.color.onGreen else tk.color.onRed
    // All drawing below is given as fractions of the canvas width, so changing this size scales
    // the whole mark.
    val size = 96.dp
    Canvas(
        Modifier
            .size(size)
            .graphicsLayer {
                // subtle settle scale
                val s = 0.85f + 0.15f * progress
                scaleX = s; scaleY = s
            },
    ) {
        // The canvas is square, so the width serves as the unit for both x and y.
        val w = this.size.width
        drawCircle(color = fill)
        // The stroke is 8.5% of the width, about 8.2dp at 96dp; only its width is reused in the
        // drawLine calls.
        val stroke = Stroke(width = w * 0.085f, cap = StrokeCap.Round)
        if (success) {
            // At 96dp the points are about (28.8, 49.9), (42.2, 63.4) and (69.1, 34.6), giving a
            // short leg down to the right and a long leg up to the right, since y grows downward.
            val p1 = Offset(0.3f * w, 0.52f * w)
            val p2 = Offset(0.44f * w, 0.66f * w)
            val p3 = Offset(0.72f * w, w * 0.36f)
            // first 45% of the progress draws leg 1, the rest draws leg 2
            val t1 = (progress / 0.45f).coerceIn(0f, 1f)
            // At progress 0.45, t1 is 1 and t2 is 0. At 0.725, t2 is 0.275 / 0.55 = 0.5, so leg 2
            // is half drawn.
            val t2 = ((progress - 0.45f) / 0.55f).coerceIn(0f, 1f)
            // leg 1
            val e1 = lerp(p1, p2, t1)
            drawLine(ink, p1, e1, strokeWidth = stroke.width, cap = StrokeCap.Round)
            // leg 2
            if (t2 > 0f) {
                val e2 = lerp(p2, p3, t2)
                drawLine(ink, p2, e2, strokeWidth = stroke.width, cap = StrokeCap.Round)
            }
        } else {
            // Both diagonals span 34% to 66% of the width and grow together with the same
            // progress, one from top-left and one from top-right.
            val lo = 0.34f * w
            val hi = w * 0.66f
            val a1 = Offset(lo, lo); val a2 = Offset(hi, hi)
            val b1 = Offset(hi, lo); val b2 = Offset(lo, hi)
            drawLine(ink, a1, lerp(a1, a2, progress), strokeWidth = stroke.width, cap = StrokeCap.Round)
            drawLine(ink, b1, lerp(b1, b2, progress), strokeWidth = stroke.width, cap = StrokeCap.Round)
        }
    }
}

/**
 * Interpolates each axis linearly: f of 0 returns a and f of 1 returns b. Every caller passes f in
 * 0..1.
 */
private fun lerp(a: Offset, b: Offset, f: Float): Offset =
    Offset(a.x + (b.x - a.x) * f, a.y + (b.y - a.y) * f)

@Composable
private fun SyncedChip() {
    val tk = tokens()
    Row(
        Modifier
            .clip(RoundedCornerShape(tk.radius.pill))
            .background(tk.color.greenDim)
            .padding(horizontal = tk.space.md, vertical = tk.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Rounded.CloudDone, null, Modifier.size(15.dp), tint = tk.color.greenText)
        Spacer(Modifier.width(tk.space.xs))
        Text(stringResource(R.string.sage_synced), color = tk.color.greenText, style = RocotoType.labelSm)
    }
}

@Composable
private fun RetryButton(onRetry: () -> Unit) {
    val tk = tokens()
    Row(
        Modifier
            .clip(RoundedCornerShape(tk.radius.pill))
            .background(tk.color.redDim)
            .squishClick { onRetry() }
            .padding(horizontal = tk.space.xl, vertical = tk.space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Rounded.Refresh, null, Modifier.size(18.dp), tint = tk.color.redText)
        Spacer(Modifier.width(tk.space.sm))
        Text(stringResource(R.string.act_retry), color = tk.color.redText, style = RocotoType.label)
    }
}

/**
 * Renders the success state with a fixed sample delivery note inside the app theme.
 */
@Preview
@Composable
private fun SageConfirmationSuccessPreview() {
    RocotoTheme {
        SageConfirmation(
            SageOutcome.Success(deliveryNote = "RE-00048"),
            onDone = {},
            onRetry = {},
        )
    }
}

/**
 * Renders the failure state with a sample reason, which shows the X mark and the retry button.
 */
@Preview
@Composable
private fun SageConfirmationFailurePreview() {
    RocotoTheme {
        SageConfirmation(
            SageOutcome.Failure(reason = "Sage no responde. Reintenta en unos segundos."),
            onDone = {},
            onRetry = {},
        )
    }
}
