/*
 * Renders a scrollable gallery of placeholder states (two empty cards, six loading skeletons and
 * one error card), all colored and sized from theme tokens apart from a few fixed dp sizes.
 * StatesSurface stacks labelled sections in a LazyColumn and fills them with EmptyState,
 * OrderCardSkeleton and ErrorState. Each skeleton is assembled from ShimmerBar, which reads
 * reducedMotion() and either draws a solid bar or runs its own infinite transition that slides a
 * gradient highlight across the bar. The composables share no state: each reads tokens() on its
 * own, and no order of calls is required.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.CloudOff
import androidx.compose.material.icons.rounded.Receipt
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.reducedMotion
import com.selvedor.app.ui.theme.tokens

// ─────────────────────────────────────────────────────────────────────────────
// Surface [5] — State tokens: empty, loading (shimmer), error.
// All three shapes built from tokens.color.surface + .border + radius tokens.
// Shimmer uses infiniteTransition; reduced-motion = solid placeholder, no pulse.
// No hex inline.
// ─────────────────────────────────────────────────────────────────────────────

/**
 * Surface [5] — State tokens.
 *
 * Shapes per state (empty, loading, error), sized from the theme tokens.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StatesSurface() {
    // Tokens are read once here, and every spacing, color and padding in the list below is derived
    // from them, so changing a theme token reflows the whole gallery.
    val tokens = tokens()
    // The spacedBy(xxl) arrangement puts the gap between sections, so the items themselves carry
    // no outer margins, only the small eyebrow-to-content spacer.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(tokens.color.bg),
        contentPadding = PaddingValues(
            start = tokens.space.lg,
            end = tokens.space.lg,
            top = tokens.space.md,
            bottom = tokens.space.huge,
        ),
        verticalArrangement = Arrangement.spacedBy(tokens.space.xxl),
    ) {
        // Each section pairs a faint eyebrow label with its sample. The two empty samples differ
        // only in icon and copy, which shows that EmptyState carries no state-specific styling.
        item {
            Text(text = "EMPTY", style = RocotoType.eyebrow, color = tokens.color.faint)
            Spacer(Modifier.height(tokens.space.sm))
            EmptyState(
                icon = Icons.Rounded.Receipt,
                title = "No orders yet",
                body = "Run Capture and the first tabs will appear here.",
                actionLabel = "Open Capture",
            )
        }
        item {
            Text(text = "HAPPY", style = RocotoType.eyebrow, color = tokens.color.faint)
            Spacer(Modifier.height(tokens.space.sm))
            EmptyState(
                icon = Icons.Rounded.CheckCircle,
                title = "Queue clear",
                body = "No tabs are waiting. You're ready to open the register.",
                actionLabel = "Open Capture",
            )
        }
        // The loading section uses a FlowRow. Every OrderCardSkeleton fills the maximum width, so
        // each card takes a whole line and the six cards stack vertically with md gaps.
        item {
            Text(text = "LOADING", style = RocotoType.eyebrow, color = tokens.color.faint)
            Spacer(Modifier.height(tokens.space.sm))
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(tokens.space.md),
                verticalArrangement = Arrangement.spacedBy(tokens.space.md),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Each skeleton creates its own ShimmerBar transitions, so six cards means six
                // sets of independent animations rather than one shared clock.
                repeat(6) { OrderCardSkeleton() }
            }
        }
        item {
            Text(text = "ERROR", style = RocotoType.eyebrow, color = tokens.color.faint)
            Spacer(Modifier.height(tokens.space.sm))
            ErrorState(
                title = "Couldn't reach the crew",
                body = "Server 'Koa' disconnected. Tap retry or check WiFi.",
            )
        }
        // This trailing spacer adds xl of height after the error card, on top of the xxl item gap
        // and the huge bottom content padding.
        item {
            Spacer(Modifier.height(tokens.space.xl))
        }
    }
}

// ── EMPTY state primitive ────────────────────────────────────────────────────

@Composable
private fun EmptyState(
    icon: ImageVector,
    title: String,
    body: String,
    actionLabel: String,
) {
    val tokens = tokens()
    // The card is full width with the card radius and a hairline shadow. ErrorState and
    // OrderCardSkeleton use the same Surface settings, so the three states share one outline.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(tokens.radius.card),
        color = tokens.color.surface,
        shadowElevation = tokens.elevation.hairline,
    ) {
        Column(
            modifier = Modifier.padding(tokens.space.xxl),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(tokens.space.md),
        ) {
            // Fixed 56dp circle on surface2 around a 26dp icon. These sizes are not tokenized, so
            // they stay constant across themes.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(tokens.color.surface2),
                contentAlignment = Alignment.Center,
            ) {
                // A null contentDescription leaves the icon out of accessibility output. The title
                // and body Texts carry the meaning.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = tokens.color.faint,
                )
            }
            Text(
                text = title,
                style = RocotoType.heading,
                color = tokens.color.fg,
                textAlign = TextAlign.Center,
            )
            Text(
                text = body,
                style = RocotoType.bodySm,
                color = tokens.color.muted,
                textAlign = TextAlign.Center,
            )
            // The modifier order matters here: the row is clipped to a pill before the background
            // is drawn and before the click area is added, so both follow the rounded shape. The
            // padding is applied last, so it sits inside the touch target.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(tokens.radius.pill))
                    .background(tokens.color.surface2)
                    .squishClick { }
                    .padding(horizontal = tokens.space.lg, vertical = tokens.space.sm),
            ) {
                Text(
                    text = actionLabel,
                    style = RocotoType.label,
                    color = tokens.color.fg,
                )
            }
        }
    }
}

// ── ERROR state primitive ─────────────────────────────────────────────────────

@Composable
private fun ErrorState(title: String, body: String) {
    val tokens = tokens()
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(tokens.radius.card),
        color = tokens.color.surface,
        shadowElevation = tokens.elevation.hairline,
    ) {
        // The row runs left to right: icon badge, text column, Retry pill, all vertically centered
        // against one another.
        Row(
            modifier = Modifier.padding(tokens.space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A smaller 40dp badge holding a 20dp icon, tinted with the red token pair (redDim
            // fill, redText glyph) to set it apart from the neutral empty state.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(tokens.color.redDim),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Rounded.CloudOff,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = tokens.color.redText,
                )
            }
            Spacer(Modifier.width(tokens.space.md))
            // weight(1f) gives the text column only the width left after the fixed badge, both
            // spacers and the Retry pill are measured. A long title or body therefore wraps
            // instead of pushing Retry off the card.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(tokens.space.xxs)) {
                Text(text = title, style = RocotoType.heading, color = tokens.color.fg)
                Text(text = body, style = RocotoType.bodySm, color = tokens.color.muted)
            }
            Spacer(Modifier.width(tokens.space.md))
            // Same pill construction as the EmptyState action, but with md horizontal padding and
            // an icon plus label separated by an xs spacer.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(tokens.radius.pill))
                    .background(tokens.color.surface2)
                    .squishClick { }
                    .padding(horizontal = tokens.space.md, vertical = tokens.space.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Rounded.Refresh,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = tokens.color.fg,
                )
                Spacer(Modifier.width(tokens.space.xs))
                Text(text = "Retry", style = RocotoType.label, color = tokens.color.fg)
            }
        }
    }
}

// ── OrderCard SKELETON ────────────────────────────────────────────────────────

/**
 * Structural placeholder for an order card.
 * Sections: header (id + status pill) / kv rows (2) / total row.
 * Bars sweep a gradient highlight; reduced-motion → solid placeholder.
 */
@Composable
private fun OrderCardSkeleton() {
    val tokens = tokens()

    Surface(
        shape = RoundedCornerShape(tokens.radius.card),
        color = tokens.color.surface,
        shadowElevation = tokens.elevation.hairline,
        modifier = Modifier.fillMaxWidth(),
    ) {
        // The skeleton mirrors an order card: header row, thin border rule, two key/value rows, a
        // borderStrong rule, then the total row, all spaced by md.
        Column(
            modifier = Modifier.padding(tokens.space.lg),
            verticalArrangement = Arrangement.spacedBy(tokens.space.md),
        ) {
            // Header bar: id + status pill
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, fill = false) lets this 160dp bar shrink when the card is narrow but
                // never stretch past 160dp. The unweighted pill on the right is measured first, so
                // it keeps its full 64dp.
                ShimmerBar(width = 160.dp, height = 18.dp, modifier = Modifier.weight(1f, fill = false))
                // This spacer also has weight 1, so it shares the leftover width with the left bar
                // and pushes the status pill to the trailing edge.
                Spacer(Modifier.weight(1f))
                // Passing a pill shape overrides ShimmerBar's default small radius, so this bar
                // reads as a status chip.
                ShimmerBar(width = 64.dp, height = 22.dp, shape = RoundedCornerShape(tokens.radius.pill))
            }
            // full-width rule
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(tokens.color.border)
            )
            // Two kv rows
            repeat(2) {
                // Same weighted-left, fixed-right pattern as the header, with shorter 14dp bars
                // standing in for label and value text.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ShimmerBar(width = 120.dp, height = 14.dp, modifier = Modifier.weight(1f, fill = false))
                    Spacer(Modifier.weight(1f))
                    ShimmerBar(width = 48.dp, height = 14.dp)
                }
            }
            // full-width stronger rule
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(tokens.color.borderStrong)
            )
            // Total row
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The total row has no weighted bar. Both bars keep their fixed widths (44dp and
                // 80dp) and only the spacer absorbs extra width.
                ShimmerBar(width = 44.dp, height = 14.dp)
                Spacer(Modifier.weight(1f))
                ShimmerBar(width = 80.dp, height = 18.dp)
            }
        }
    }
}

/**
 * Draws one rectangular placeholder of the given width and height. The caller's modifier is
 * applied before the size, which lets a Row weight from the caller constrain the width.
 */
@Composable
private fun ShimmerBar(
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier,
    shape: Shape? = null,
) {
    val tokens = tokens()
    val reducedMotion = reducedMotion()
    // When no shape is passed, the corner radius falls back to tokens.radius.sm.
    val resolvedShape = shape ?: RoundedCornerShape(tokens.radius.sm)

    val barColor = tokens.color.surface2

    // With reduced motion, the bar is painted in plain surface2 and the function returns early, so
    // no infinite transition is created for it.
    if (reducedMotion) {
        // Reduced-motion: solid placeholder, no animation
        Box(
            modifier = modifier
                .width(width)
                .height(height)
                .clip(resolvedShape)
                .background(barColor),
        )
        // The early return means rememberInfiniteTransition is only called in the animated branch.
        // If reducedMotion flips at runtime, the transition is dropped or freshly created rather
        // than paused.
        return
    }

    val infiniteTransition = rememberInfiniteTransition(label = "shimmer")
    // The offset rises linearly from 0 to 1 every 1200 ms, then jumps back to 0 (Restart). There
    // is no reverse pass, so the highlight always sweeps in one direction.
    val shimmerOffset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "shimmer.x",
    )

    // The highlight uses the elevated color, while both gradient ends stay at barColor, so only
    // the middle of the band is lighter.
    val shimmerHighlight = tokens.color.elevated

    // The gradient band is always 300px wide. Its x-range is offset*600-300 to offset*600, so at
    // offset 0 it spans -300 to 0, at 0.5 it spans 0 to 300, and at 1 it spans 300 to 600. Outside
    // the band the default clamp mode repeats the edge color, barColor, so the bar looks solid
    // whenever the highlight is off it.
    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .clip(resolvedShape)
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(barColor, shimmerHighlight, barColor),
                    start = Offset(shimmerOffset * 600f - 300f, 0f),
                    end = Offset(shimmerOffset * 600f, 0f),
                )
            ),
    )
}
