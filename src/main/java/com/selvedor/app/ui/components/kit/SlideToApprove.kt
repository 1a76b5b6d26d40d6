/*
 * Draws a pill-shaped track with a knob that the user drags sideways; released far enough along,
 * it latches into an approved state and calls the approve callback. The knob position lives in an
 * Animatable. Dividing it by the measured travel gives a 0..1 progress, which drives the track
 * color, the label fade and the text color. A local latch follows the caller's approved flag
 * through a LaunchedEffect and also sets itself after a successful drag. While latched, the
 * pointer block installs no gesture detector, and resetKey restarts the latch, the effect and the
 * pointer input together.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.launch

/**
 * The slide-to-approve control. A saffron knob the user drags past ~85% of
 * the track to approve; on release below that it springs back. The caller
 * fires the approve effect from [onApprove] and latches [approved] to swap
 * the track to a green confirmed state.
 */
@Composable
fun SlideToApprove(
    label: String,
    onApprove: () -> Unit,
    modifier: Modifier = Modifier,
    approved: Boolean = false,
    // Re-keys the local latch so the control can re-arm.
    resetKey: Any? = null,
) {
    val t = tokens()
    val density = LocalDensity.current
    val haptics = rememberHaptics()
    val scope = rememberCoroutineScope()
    val trackHeight = t.button.lg
    // The knob is inset by space.xs on both sides so it fits inside the track height.
    val knobSize = trackHeight - t.space.xs * 2
    val knobX = remember { Animatable(0f) }
    // Knob travel in pixels. It stays 0 until onSizeChanged first runs, so the progress and drag
    // math must tolerate a zero travel.
    var maxOffsetPx by remember { mutableStateOf(0f) }
    // Keyed on resetKey, so a new key re-creates the latch from the current approved value.
    var latched by remember(resetKey) { mutableStateOf(approved) }

    // When approved turns true without a drag, the knob animates to the end, skipped while the
    // width is still unknown. When approved is false, the latch clears and the knob snaps back to
    // the start.
    LaunchedEffect(approved, resetKey) {
        if (approved && !latched) {
            latched = true
            if (maxOffsetPx > 0f) knobX.animateTo(maxOffsetPx, t.motion.standard)
        } else if (!approved) {
            latched = false
            knobX.snapTo(0f)
        }
    }

    // For example, a knob at 148px of 296px travel gives progress 0.5. The guard avoids dividing
    // by zero before the track is measured.
    val progress = if (maxOffsetPx > 0f) (knobX.value / maxOffsetPx).coerceIn(0f, 1f) else 0f
    val trackColor = lerp(t.color.surface2, t.color.green, progress)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(trackHeight)
            .clip(RoundedCornerShape(t.radius.pill))
            .background(trackColor)
            .onSizeChanged {
                // Travel is the track width minus the knob and both paddings. For example, 360 -
                // 48 - 2 * 8 = 296px. The result is clamped at 0 for tracks narrower than the
                // knob.
                maxOffsetPx = (it.width - with(density) { knobSize.toPx() } -
                    with(density) { t.space.xs.toPx() } * 2).coerceAtLeast(0f)
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        // The label fades to 10% opacity at full progress, and past halfway it switches to the
        // on-green color so it stays readable over the greening track.
        Text(
            text = if (latched) stringResource(R.string.kit_approved) else label,
            modifier = Modifier
                .align(Alignment.Center)
                .graphicsLayer { alpha = if (latched) 1f else (1f - progress * 0.9f) },
            color = if (progress > 0.5f) t.color.onGreen else t.color.muted,
            style = RocotoType.label,
        )

        Box(
            modifier = Modifier
                .padding(t.space.xs)
                .size(knobSize)
                .graphicsLayer { translationX = knobX.value }
                .clip(CircleShape)
                .background(if (latched) t.color.green else t.color.saffron)
                .pointerInput(resetKey, latched) {
                    // Latched is a key, so this block restarts when it changes, and the early
                    // return leaves a latched knob with no drag handling.
                    if (latched) return@pointerInput
                    detectHorizontalDragGestures(
                        onDragEnd = {
                            scope.launch {
                                // Approval needs 85% of the travel. With 296px of travel, that
                                // means at least 251.6px.
                                if (knobX.value >= maxOffsetPx * 0.85f) {
                                    // The latch is set before the animation is awaited, so the
                                    // visuals switch at once, and onApprove runs only after the
                                    // knob reaches the end.
                                    latched = true
                                    haptics.confirm()
                                    knobX.animateTo(maxOffsetPx, t.motion.standard)
                                    onApprove()
                                } else {
                                    knobX.animateTo(0f, t.motion.standard, initialVelocity = 0f)
                                }
                            }
                        },
                        onDragCancel = { scope.launch { knobX.animateTo(0f, t.motion.standard) } },
                        onHorizontalDrag = { _, dragAmount ->
                            scope.launch {
                                // Each delta is added to the current position and clamped to the
                                // track, then snapped without animation so the knob follows the
                                // finger.
                                val next = (knobX.value + dragAmount).coerceIn(0f, maxOffsetPx)
                                knobX.snapTo(next)
                            }
                        },
                    )
                },
            contentAlignment = Alignment.Center,
        ) {
            // The arrow becomes a check once latched, with its tint matched to the knob color.
            Icon(
                imageVector = if (latched) Icons.Rounded.Check else Icons.AutoMirrored.Rounded.ArrowForward,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = if (latched) t.color.onGreen else t.color.onSaffron,
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SlideToApprovePreview() {
    // Renders the unapproved state with a no-op callback.
    RocotoTheme { SlideToApprove(label = "Slide to approve", onApprove = {}) }
}
