/*
 * Renders a rounded pill holding a colored circular avatar next to a one-line label, and makes the
 * pill clickable when a callback is given. EntityChip builds the pill from the caller's modifier,
 * adds the click only when a callback exists, then lays out the avatar from EntityAvatar beside
 * the text. EntityAvatar picks the circle color and its content from the entity type, and typeIcon
 * supplies the glyph for the order case. Colors, spacing and the pill radius all come from
 * tokens(), so the chip follows the active theme.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Inventory2
import androidx.compose.material.icons.rounded.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.selvedor.app.data.mock.EntityType
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.initials

/**
 * Icon glyphs fill this share of the avatar diameter, e.g. 24dp * 0.62 = 14.88dp at default size
 * and 20dp * 0.62 = 12.4dp when compact.
 */
private const val AVATAR_GLYPH_RATIO = 0.62f
private val AVATAR_COMPACT = 20.dp
private val AVATAR_DEFAULT = 24.dp

/**
 * Pill chip with an avatar circle + entity name. Customers show their
 * initials (or a storefront icon when blank), products an inventory icon,
 * and orders a muted type glyph on a surface-filled circle.
 */
@Composable
fun EntityChip(
    label: String,
    type: EntityType,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    val t = tokens()
    val avatarSize = if (compact) AVATAR_COMPACT else AVATAR_DEFAULT
    // Clipping comes before the background so the fill is drawn only inside the pill shape; the
    // caller's modifier stays outermost so its sizing wraps the whole chip.
    val baseShape = modifier
        .clip(RoundedCornerShape(t.radius.pill))
        .background(t.color.surface2)
    // The click is chained after the clip, so its touch feedback stays inside the pill; with no
    // callback the chip takes no clicks at all.
    val withClick = if (onClick != null) {
        baseShape.squishClick(onClick = onClick)
    } else baseShape

    // Start padding uses the small xxs step so the avatar sits close to the pill edge, while the
    // end gets sm room after the text.
    Row(
        modifier = withClick.padding(
            start = t.space.xxs,
            top = t.space.xxs,
            end = t.space.sm,
            bottom = t.space.xxs,
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar gets the same label as the text, so customer initials come from the displayed
        // name.
        EntityAvatar(name = label, type = type, size = avatarSize)
        Spacer(Modifier.width(t.space.xs))
        // Long labels are cut to one line with an ellipsis, so the chip height stays the avatar
        // size plus the vertical padding.
        Text(
            text = label,
            style = if (compact) RocotoType.labelSm else RocotoType.label,
            color = t.color.fg,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun EntityAvatar(name: String, type: EntityType, size: Dp) {
    val t = tokens()
    val circle = Modifier.size(size).clip(CircleShape)
    // This when covers every EntityType value, so adding a new type stops compilation here until a
    // color is chosen.
    val avatarBg: Color = when (type) {
        EntityType.Customer -> t.color.saffronDim
        EntityType.Product  -> t.color.greenDim
        EntityType.Order    -> t.color.surface
    }
    Box(
        modifier = circle.background(avatarBg),
        contentAlignment = Alignment.Center,
    ) {
        when (type) {
            EntityType.Customer -> {
                // When initials(name) returns a blank string, the storefront icon is drawn instead
                // in the same tint, so the circle never shows empty.
                val init = initials(name)
                if (init.isNotBlank()) {
                    Text(
                        text = init,
                        style = RocotoType.labelSm,
                        color = t.color.saffronText,
                    )
                } else {
                    Icon(
                        imageVector = Icons.Rounded.Storefront,
                        contentDescription = null,
                        modifier = Modifier.size(size * AVATAR_GLYPH_RATIO),
                        tint = t.color.saffronText,
                    )
                }
            }
            EntityType.Product -> {
                Icon(
                    imageVector = Icons.Rounded.Inventory2,
                    contentDescription = null,
                    modifier = Modifier.size(size * AVATAR_GLYPH_RATIO),
                    tint = t.color.greenText,
                )
            }
            EntityType.Order -> {
                // Only the order case reads its glyph through typeIcon; customers and products
                // choose their icons inline above.
                Icon(
                    imageVector = typeIcon(type),
                    contentDescription = null,
                    modifier = Modifier.size(size * AVATAR_GLYPH_RATIO),
                    tint = t.color.muted,
                )
            }
        }
    }
}

/**
 * Maps each entity type to an icon; the when must cover every enum value, so a new type needs an
 * entry here too.
 */
private fun typeIcon(type: EntityType): ImageVector = when (type) {
    EntityType.Customer -> Icons.Rounded.Storefront
    EntityType.Product  -> Icons.Rounded.Inventory2
    EntityType.Order    -> Icons.Rounded.Inventory2
}

/**
 * The preview shows default and compact chips for customers and products side by side, with sample
 * names.
 */
@PreviewLo
@Composable
private fun EntityChipPreview() {
    RocotoTheme {
        PreviewBg(bg = tokens().color.bg) {
            Row(
                modifier = Modifier.padding(20.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                EntityChip(label = "Tienda Ejemplo", type = EntityType.Customer)
                EntityChip(label = "Semillas mixtas x 12", type = EntityType.Product)
                EntityChip(label = "Cliente Demo", type = EntityType.Customer, compact = true)
                EntityChip(label = "Tomate cherry", type = EntityType.Product, compact = true)
                Box(modifier = Modifier.padding(2.dp)) {}
            }
        }
    }
}
