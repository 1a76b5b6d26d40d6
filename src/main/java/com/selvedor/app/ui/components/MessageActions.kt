/*
 * Builds the message interaction pieces of a conversation screen: a reaction bar whose emoji grow
 * in with a spring when it first appears, a drag modifier that slides a message right and triggers
 * a reply past a threshold, a tappable quoted-reply block, and a fading highlight fill. Every
 * piece reads its sizes and colours from tokens() during composition. swipeToReply and
 * replyHighlight use composed, so each element they modify keeps its own remembered animation
 * state. The pieces share no state and are connected only through the callbacks the caller passes
 * in.
 */
package com.selvedor.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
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
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

import kotlinx.coroutines.launch

/**
 * Each string is handed to onReact exactly as listed. The list order is the on-screen order, and
 * each position's index feeds that emoji's animation label.
 */
private val QUICK_REACTIONS = listOf("\uD83D\uDC4D", "❤\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83D\uDE22", "\uD83D\uDE4F")

/** Spring-animated row of quick-reaction emoji followed by a "more reactions" button. */
@Composable
fun ReactionBar(
    onReact: (String) -> Unit,
    onMore: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val t = tokens()
    // Starts false and flips to true in the effect after the first composition, so each emoji
    // animates from 0.4 scale up to 1 instead of appearing at full size. Keying the effect on Unit
    // runs it once each time the bar enters composition.
    var shown by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { shown = true }
    Surface(
        modifier = modifier,
        shape = androidx.compose.foundation.shape.RoundedCornerShape(t.radius.pill),
        color = t.color.elevated,
        tonalElevation = 0.dp,
        shadowElevation = t.elevation.toast,
        border = BorderStroke(t.stroke.hairline, t.color.border),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = t.space.sm, vertical = t.space.xs + t.space.xxs),
            horizontalArrangement = Arrangement.spacedBy(t.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each emoji gets its own animateFloatAsState, but all share the same target and spec,
            // so they grow together.
            QUICK_REACTIONS.forEachIndexed { index, emoji ->
                val scale by androidx.compose.animation.core.animateFloatAsState(
                    targetValue = if (shown) 1f else 0.4f,
                    animationSpec = t.motion.expressive,
                    label = "react$index",
                )
                // Clipping to CircleShape before clickable keeps the press ripple round, and the
                // scale applied first makes the emoji and its ripple shrink and grow together.
                Text(
                    text = emoji,
                    style = RocotoType.title,
                    modifier = Modifier
                        .scale(scale)
                        .clip(CircleShape)
                        .clickable { onReact(emoji) }
                        .padding(t.space.xxs + t.space.xxs2),
                )
            }
            Spacer(Modifier.width(t.space.xxs))
            Box(
                modifier = Modifier
                    .size(t.button.sm + t.space.xxs)
                    .clip(CircleShape)
                    .background(t.color.saffronDim)
                    .clickable(onClick = onMore),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Filled.Add,
                    contentDescription = stringResource(R.string.conv_more_reactions),
                    modifier = Modifier.size(t.icon.md),
                    tint = t.color.saffronText,
                )
            }
        }
    }
}

/**
 * Horizontal swipe-to-reply. Fires [onReply] once the drag passes the
 * threshold and springs back to the rest position.
 */
fun Modifier.swipeToReply(enabled: Boolean = true, onReply: () -> Unit): Modifier = composed {
    // When disabled, the returned Modifier adds nothing to the chain, so there is no offset,
    // gesture handling or haptic feedback.
    if (!enabled) return@composed this
    val scope = rememberCoroutineScope()
    // The offset is in pixels and the drag handler keeps it between 0 and maxDrag, so only
    // rightward swipes move the element.
    val offset = remember { Animatable(0f) }
    val haptic = LocalHapticFeedback.current
    val fired = remember { mutableStateOf(false) }
    val t = tokens()
    // Converted to pixels with the current density. For example, if button.lg were 48dp and
    // space.xs 8dp at density 2, the threshold would be 112px and maxDrag 192px.
    val threshold = LocalDensity.current.run { (t.button.lg + t.space.xs).toPx() }
    val maxDrag = LocalDensity.current.run { (t.button.lg + t.button.lg).toPx() }
    // graphicsLayer moves only the drawing, not the layout, so neighbouring messages do not shift
    // while one is dragged.
    graphicsLayer { translationX = offset.value }
        .pointerInput(Unit) {
            detectHorizontalDragGestures(
                onDragStart = { fired.value = false },
                onDragEnd = {
                    scope.launch {
                        // The reply fires on release only if the offset is still past the
                        // threshold. Dragging back below it before lifting cancels the reply, even
                        // though the haptic already played. onReply runs before the spring back to
                        // rest starts.
                        if (offset.value > threshold) onReply()
                        offset.animateTo(0f)
                    }
                },
                onDragCancel = { scope.launch { offset.animateTo(0f) } },
                onHorizontalDrag = { change, drag ->
                    change.consume()
                    scope.launch {
                        // Each delta is added to the current offset and clamped. For example, an
                        // offset of 100 with a drag of -150 gives 0, not -50.
                        val next = (offset.value + drag).coerceIn(0f, maxDrag)
                        offset.snapTo(next)
                        // fired stays true for the rest of the drag, so crossing the threshold
                        // again after dropping back does not vibrate a second time. It is reset
                        // only in onDragStart.
                        if (next > threshold && !fired.value) {
                            fired.value = true
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        }
                    }
                },
            )
        }
}

/** The quoted-message block rendered above a reply. */
@Composable
fun QuotedReply(
    author: String,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val t = tokens()
    // Clipping comes before background and clickable, so both the fill and the ripple follow the
    // rounded corners.
    Row(
        modifier = modifier
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(t.radius.sm))
            .background(t.color.saffronDim)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.Top,
    ) {
        // The accent bar's height is a fixed sum of tokens rather than measured from the text.
        // With Alignment.Top it sits at the top of the row, whatever height the text column takes.
        Box(
            modifier = Modifier
                .width(t.space.xs)
                .height(t.space.xxxl + t.space.xs + t.space.xxs)
                .background(t.color.saffronText),
        )
        Column(
            modifier = Modifier.padding(horizontal = t.space.sm, vertical = t.space.xxs + t.space.xxs2),
            horizontalAlignment = Alignment.Start,
        ) {
            // The author name uses the default clipping overflow, while the quoted text below gets
            // up to two lines with an ellipsis.
            Text(
                author,
                style = RocotoType.labelSm,
                color = t.color.saffronText,
                maxLines = 1,
            )
            Text(
                text,
                style = RocotoType.bodySm,
                color = t.color.muted,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** Animated saffron highlight fill drawn behind a message while [active]. */
fun Modifier.replyHighlight(active: Boolean): Modifier = composed {
    val t = tokens()
    // Uses the default animation spec, fading between 0 and 1 whenever active changes.
    val alpha by androidx.compose.animation.core.animateFloatAsState(
        targetValue = if (active) 1f else 0f,
        label = "replyHl",
    )
    // copy replaces the colour's own alpha with 0.18 times the animated value, so halfway through
    // a fade the fill is 0.09. drawBehind paints the whole bounds beneath the message content.
    drawBehind { drawRect(t.color.saffron.copy(alpha = 0.18f * alpha)) }
}
