package com.selvedor.app.ui.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Desvanece el contenido hacia transparente en los bordes: [top] y [bottom] son la altura de cada fundido. */
fun Modifier.fadingEdges(top: Dp = 0.dp, bottom: Dp = 0.dp): Modifier = this
    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
    .drawWithContent {
        drawContent()
        val tp = top.toPx()
        val bp = bottom.toPx()
        if (tp > 0f) drawRect(Brush.verticalGradient(listOf(Color.Transparent, Color.Black), 0f, tp), blendMode = BlendMode.DstIn)
        if (bp > 0f) drawRect(
            Brush.verticalGradient(listOf(Color.Black, Color.Transparent), size.height - bp, size.height),
            blendMode = BlendMode.DstIn,
        )
    }
