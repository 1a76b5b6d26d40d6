/*
 * Resolves fill, border and content colors for a control that is either filled or outlined, then
 * paints them as a clipped background and border. The style function reads theme tokens;
 * outlineFill passes fill and border through color animations, so toggling state cross-fades,
 * while border width switches at once.
 */
package com.selvedor.app.ui.theme

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp

/**
 * Filled styles get zero width so the border draws nothing; only outlined styles show a stroke.
 */
private val outlineWidth = 1.dp
private val filledWidth = 0.dp

@Composable
fun rememberOutlineFillStyle(
    filled: Boolean,
    role: OutlineFillRole = OutlineFillRole.Unselected,
    highlighted: Boolean = false,
): OutlineFillStyle {
    val tokens = tokens()
    // highlighted only matters when filled; an outlined style ignores it.
    return if (filled) {
        OutlineFillStyle(
            fill = if (highlighted) tokens.color.saffron else tokens.color.fg,
            border = Color.Transparent,
            borderWidth = filledWidth,
            content = if (highlighted) tokens.color.onSaffron else tokens.color.surface,
        )
    } else {
        // Secondary and Primary look the same here; only Unselected gets the lighter border and
        // muted content.
        val selected = role != OutlineFillRole.Unselected
        OutlineFillStyle(
            fill = Color.Transparent,
            border = if (selected) tokens.color.borderStrong else tokens.color.border,
            borderWidth = outlineWidth,
            content = if (selected) tokens.color.fg else tokens.color.muted,
        )
    }
}

@Composable
fun Modifier.outlineFill(
    filled: Boolean,
    shape: Shape,
    role: OutlineFillRole = OutlineFillRole.Unselected,
    highlighted: Boolean = false,
): Modifier {
    val style = rememberOutlineFillStyle(filled, role, highlighted)
    val tokens = tokens()
    val fillColor by animateColorAsState(style.fill, tokens.motion.standardOf(), label = "outlineFill.fill")
    val borderColor by animateColorAsState(style.border, tokens.motion.standardOf(), label = "outlineFill.border")
    // Clipping first keeps the content inside the shape's outline.
    return this
        .clip(shape)
        .background(fillColor, shape)
        .border(BorderStroke(style.borderWidth, SolidColor(borderColor)), shape)
}
