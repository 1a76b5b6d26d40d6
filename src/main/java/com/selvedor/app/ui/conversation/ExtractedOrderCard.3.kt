package com.selvedor.app.ui.conversation

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.selvedor.app.ui.theme.tokens

// Three dots: the first `progress` are filled, and the last filled one is larger and pulses.
@Composable
private fun ProcessDots(progress: Int) {
    val tokens = tokens()
    val transition = rememberInfiniteTransition(label = "dots")
    // Alpha runs from 0.45 to 1 over 620 ms and then back, so one full pulse cycle lasts 1240 ms.
    val pulse by transition.animateFloat(
        initialValue = 0.45f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(620), RepeatMode.Reverse),
        label = "pulse",
    )

    // Top alignment keeps the 12dp current dot from shifting the 10dp ones vertically.
    Row(
        horizontalArrangement = Arrangement.spacedBy(tokens.space.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // Always exactly three dots; a progress of 3 or more fills all of them.
        repeat(3) { index ->
            val active = index < progress
            // Only the last filled dot is "current"; when progress is 0 no index matches, so no
            // dot grows or pulses, and when progress exceeds 3 no dot pulses either.
            val current = index == progress - 1
            Box(
                modifier = Modifier
                    .size(if (current) 12.dp else 10.dp)
                    .clip(CircleShape)
                    .background(
                        if (active) tokens.color.green.copy(alpha = if (current) pulse else 1f)
                        else tokens.color.border,
                    ),
            )
        }
    }
}
