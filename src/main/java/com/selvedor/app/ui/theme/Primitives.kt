/*
 * Shared building blocks for buttons and cards, each drawn as a `Box` whose modifier chain reads
 * sizes, radii, strokes and colours from `tokens()`. The caller's `modifier` always comes first in
 * the chain, so anything the caller adds sits outside the shape, click area and padding. Inside
 * the chain, `clip` comes before `background`, `border` and `clickable`, so fill, outline and
 * touch ripple all stay within the rounded or circular shape.
 */
package com.selvedor.app.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Iconos del sistema. */
object RocotoIcon {
    /**
     * Other screens get the search glyph through this alias rather than through the Material icon
     * set directly.
     */
    val Search: ImageVector = Icons.Rounded.Search
}

/** Botón principal: relleno azafrán. */
@Composable
fun RocotoPrimaryButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // `t` is read fresh on every composition, so the button follows whatever tokens are provided
    // at that moment.
    val t = tokens()
    // Only the height is fixed; the width comes from the caller's modifier or from the text plus
    // `t.space.lg` on each side. Padding comes after `clickable`, so the padded area also takes
    // taps.
    Box(
        modifier.height(t.button.lg).clip(RoundedCornerShape(t.radius.base)).background(t.color.saffron)
            .clickable(onClick = onClick).padding(horizontal = t.space.lg),
        contentAlignment = Alignment.Center,
    ) { Text(text, style = RocotoType.label, color = t.color.onSaffron) }
}

/** Botón secundario: solo borde. */
@Composable
fun RocotoSecondaryButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val t = tokens()
    // The same shape goes to `clip` and `border`, so the outline follows the clipped corners
    // exactly.
    val shape = RoundedCornerShape(t.radius.base)
    // There is no background, so whatever lies behind shows through inside the outline.
    Box(
        modifier.height(t.button.lg).clip(shape).border(t.stroke.hairline, t.color.borderStrong, shape)
            .clickable(onClick = onClick).padding(horizontal = t.space.lg),
        contentAlignment = Alignment.Center,
    ) { Text(text, style = RocotoType.label, color = t.color.fg) }
}

/** Botón redondo de icono; sin [onClick] no responde a toques. */
@Composable
fun RocotoIconButton(
    icon: ImageVector,
    contentDescription: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    containerColor: Color = Color.Transparent,
) {
    // The size is square and the shape is `CircleShape`, so the button is a circle `t.button.lg`
    // across, with the icon drawn at `t.icon.lg` in its centre.
    val t = tokens()
    // With a null `onClick`, `then(Modifier)` adds nothing: there is no ripple and no click
    // semantics, so the box shows an icon without acting as a button.
    Box(
        modifier.size(t.button.lg).clip(CircleShape).background(containerColor)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center,
    ) { Icon(icon, contentDescription, Modifier.size(t.icon.lg), tint = t.color.fg) }
}

/** Tarjeta con relleno de acento bajo. */
@Composable
fun RocotoFilledCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val t = tokens()
    // The content is not padded; callers supply their own inner spacing.
    Box(modifier.clip(RoundedCornerShape(t.radius.card)).background(t.color.saffronDim)) { content() }
}

/** Tarjeta con borde de marca y sin relleno. */
@Composable
fun RocotoOutlinedCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val t = tokens()
    // One shape serves both the clip and the saffron outline, so content that reaches the edges is
    // cut along the same curve as the border.
    val shape = RoundedCornerShape(t.radius.card)
    // There is no fill, unlike the filled card, so the card takes the colour of whatever is
    // beneath it.
    Box(modifier.clip(shape).border(t.stroke.hairline, t.color.saffron, shape)) { content() }
}
