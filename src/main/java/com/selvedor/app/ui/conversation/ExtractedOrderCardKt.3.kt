package com.selvedor.app.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.tokens

// A navigation button with a filled, squishable surface, an icon and an optional badge.
@Composable
private fun FilledNavButton(
    icon: ImageVector,
    contentDescription: String,
    enabled: Boolean,
    onClick: () -> Unit,
    badge: Boolean = false,
) {
    val tokens = tokens()
    val color = tokens.color
    // The outer Box wraps the button so the badge can overlay its top-end corner without changing
    // the button's size.
    Box(contentAlignment = Alignment.Center) {
        // Clip comes before background and squishClick, so both the fill and the click area follow
        // the rounded shape.
        Box(
            modifier = Modifier
                .size(tokens.button.lg)
                .clip(RoundedCornerShape(tokens.radius.base))
                .background(color.surface2)
                .squishClick(enabled = enabled, onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // When disabled, the icon is tinted faint, because the surface color itself does not
            // change.
            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(tokens.icon.lg),
                tint = if (enabled) color.fg else color.faint,
            )
        }
        if (badge) {
            // Modifier order draws a ring: the outer clip and background fill an onSaffron dot,
            // the hairline padding insets it, and the second clip and background paint a saffron
            // dot inside, leaving a hairline onSaffron border.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(tokens.space.xxs)
                    .size(tokens.space.sm)
                    .clip(RoundedCornerShape(tokens.radius.pill))
                    .background(color.onSaffron)
                    .padding(tokens.stroke.hairline)
                    .clip(RoundedCornerShape(tokens.radius.pill))
                    .background(color.saffron),
            )
        }
    }
}
