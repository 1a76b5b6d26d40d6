/*
 * Gives any composable a press-to-shrink click effect and builds a labelled button on top of it.
 * squishClick turns the press state of an interaction source into an animated scale, applied
 * through a graphics layer, and attaches a click handler that shows no ripple. SquishButton reads
 * theme tokens, picks colours by SquishVariant and chains clip, background, squishClick and
 * padding on a Row that holds an optional icon and a label.
 */
package com.selvedor.app.ui.components

import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens

@Composable
fun Modifier.squishClick(
    enabled: Boolean = true,
    source: MutableInteractionSource? = null,
    haptic: Boolean = false,
    onClick: () -> Unit,
): Modifier {
    // With [haptic] a light tap plays before onClick.
    val haptics = rememberHaptics()
    // When the caller passes no source, a remembered one is used so press state survives
    // recomposition; passing a shared source lets another element drive or observe the same
    // squish.
    val interaction = source ?: remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // The press eases down to 0.95 scale over 55 ms, and the release springs back to 1. A disabled
    // clickable emits no presses, so the element stays at full size.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.95f else 1f,
        // Нажатие — быстрое сжатие, отпускание — пружинный возврат.
        animationSpec = if (pressed) tween(55, easing = EaseOut) else spring(dampingRatio = 0.58f, stiffness = 1500f),
        label = "squish",
    )
    // graphicsLayer scales only the drawing, not the layout, so neighbours never move. With
    // indication null, the scale is the only visual press feedback.
    return this
        .graphicsLayer { scaleX = scale; scaleY = scale }
        .clickable(interactionSource = interaction, indication = null, enabled = enabled,
            onClick = if (haptic) ({ haptics.tap(); onClick() }) else onClick)
}

@Composable
fun SquishButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    variant: SquishVariant = SquishVariant.Ghost,
    tint: Color? = null,
) {
    val t = tokens()
    // Primary always uses onScrim and ignores tint; every other variant uses tint, or fg when tint
    // is null.
    val textColor = when (variant) {
        SquishVariant.Primary -> t.color.onScrim
        else -> tint ?: t.color.fg
    }
    // Clip comes before background so the fill is rounded, and squishClick wraps the filled shape
    // so the fill scales too. Padding comes after squishClick, so the padded area also responds to
    // taps.
    Row(
        modifier = modifier
            .height(t.button.sm)
            .clip(RoundedCornerShape(t.radius.base))
            // Ghost без фона, Primary — заливка fg.
            .let { if (variant == SquishVariant.Primary) it.background(t.color.fg) else it }
            .squishClick(onClick = onClick)
            .padding(horizontal = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        if (icon != null) {
            // The icon has a null content description, so only the label text describes the
            // button; the spacer is added only when an icon is present.
            Icon(icon, null, modifier = Modifier.size(t.icon.md), tint = textColor)
            Spacer(Modifier.width(t.space.sm))
        }
        Text(text = text, style = RocotoType.label, color = textColor)
    }
}
