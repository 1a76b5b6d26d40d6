package com.selvedor.app.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.snap
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import com.selvedor.app.R
import com.selvedor.app.data.ReviewItemDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.reducedMotion
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

@Composable
private fun Figure(value: Int?, label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val t = tokens()
    // Clipped before squishClick so the press feedback stays inside the rounded card corners.
    Column(
        modifier
            .clip(RoundedCornerShape(t.radius.card))
            .squishClick(onClick = onClick)
            .padding(horizontal = t.space.sm, vertical = t.space.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null value renders a dash, so a figure that is not yet known is shown differently from
        // a real zero.
        Text(value?.toString() ?: "—", style = RocotoType.dataLg, color = t.color.fg)
        Spacer(Modifier.height(t.space.xxs))
        Text(
            label,
            style = RocotoType.caption,
            color = t.color.muted,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun FigureDivider() {
    val t = tokens()
    Box(
        Modifier
            .width(t.stroke.hairline)
            .height(t.space.xxxl)
            .background(t.color.border)
    )
}

// ---- exceptions ----

@Composable
fun ExceptionsSection(
    loaded: Boolean,
    reachable: Boolean,
    review: List<ReviewItemDto>,
    onRetry: () -> Unit,
    onOpenRow: (String) -> Unit,
) {
    val t = tokens()
    val reduced = reducedMotion()
    // With reduced motion, snap() makes the fade and slide finish at once, so the section appears
    // and disappears without visible animation.
    val fadeSpec = if (reduced) snap<Float>() else t.motion.standardOf<Float>()
    val slideSpec = if (reduced) snap<IntOffset>() else t.motion.standardOf<IntOffset>()

    // Caption shown until the section is loaded.
    if (!loaded) QuietLine(stringResource(R.string.onb_one_moment))

    AnimatedVisibility(
        visible = loaded,
        enter = fadeIn(fadeSpec) + slideInVertically(slideSpec) { it / 4 },
        exit = fadeOut(fadeSpec),
    ) {
        // Enter slides in from a quarter of the content height below (it / 4); exit only fades,
        // with no slide.
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(t.space.xs)) {
            // Order matters: an unreachable state shows NoConnection even when review is empty or
            // stale, so an empty list is only read as "nothing to decide" after a successful load.
            when {
                !reachable -> NoConnection(onRetry)
                review.isEmpty() -> NothingToDecide()
                else -> review.forEach { dto ->
                    val onClick = remember(onOpenRow, dto) { { onOpenRow(dto.id) } }
                    ExceptionRow(dto, onClick)
                }
            }
        }
    }
}
