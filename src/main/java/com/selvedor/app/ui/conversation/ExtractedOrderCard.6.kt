package com.selvedor.app.ui.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import kotlin.math.ceil

// Saving overlay: counts down the undo window, then commits unless undone.
@Composable
private fun SavingOverlay(onUndo: () -> Unit, onCommit: () -> Unit) {
    val t = tokens()
    // Remembered so that recompositions driven by the animation keep the same progress instead of
    // resetting it to 0.
    val progress = remember { Animatable(0f) }
    // Keyed on Unit, the countdown starts once per entry into composition and is not restarted by
    // recomposition.
    LaunchedEffect(Unit) {
        // Linear easing keeps the ring and the seconds label moving at a steady rate. onCommit
        // runs only once the animation finishes; if the overlay leaves composition first, the
        // effect is cancelled and nothing is committed.
        progress.animateTo(1f, tween(t.motion.durUndoWindow, easing = LinearEasing))
        onCommit()
    }
    val remainingSec =
        ceil((1f - progress.value) * (t.motion.durUndoWindow / 1000f)).toInt().coerceAtLeast(0)
    Row(
        Modifier.fillMaxWidth().height(t.button.lg).clip(RoundedCornerShape(t.radius.base))
            .background(t.color.fg).padding(horizontal = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CountdownRing(progress = progress.value)
        Spacer(Modifier.width(t.space.sm))
        Column(Modifier.weight(1f)) {
            Text(stringResource(R.string.xo_saving), style = RocotoType.label, color = t.color.bg)
            Text(
                stringResource(R.string.xo_undo_secs, remainingSec),
                style = RocotoType.labelSm,
                color = t.color.bg.copy(alpha = 0.7f),
            )
        }
        Text(
            stringResource(R.string.act_undo),
            Modifier.clip(RoundedCornerShape(t.radius.pill))
                .border(t.stroke.hairline, t.color.bg.copy(alpha = 0.4f), RoundedCornerShape(t.radius.pill))
                .squishClick(onClick = onUndo)
                .padding(horizontal = t.space.md, vertical = t.space.xxs),
            style = RocotoType.label,
            color = t.color.bg,
        )
    }
}

// Ring whose arc shrinks from a full circle as progress goes from 0 to 1.
@Composable
private fun CountdownRing(progress: Float) {
    val t = tokens()
    val trackColor = t.color.bg.copy(alpha = 0.25f)
    val ringColor = t.color.saffron
    Canvas(Modifier.size(t.icon.lg)) {
        val stroke = 2.5.dp.toPx()
        // Insetting the radius by half the stroke keeps the stroke inside the canvas bounds.
        drawCircle(color = trackColor, radius = (size.minDimension - stroke) / 2f, style = Stroke(width = stroke))
        val sweep = 360f * (1f - progress)
        drawArc(
            color = ringColor,
            startAngle = -90f,
            sweepAngle = sweep,
            useCenter = false,
            topLeft = Offset(stroke / 2f, stroke / 2f),
            size = Size(size.width - stroke, size.height - stroke),
            style = Stroke(width = stroke, cap = StrokeCap.Round),
        )
    }
}
