package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

@Composable
fun PrimaryAction(label: String, enabled: Boolean = true, onClick: () -> Unit) {
    val t = tokens()
    // Fill and text colour switch together so a disabled button reads as inactive; squishClick
    // gets the same enabled flag, so taps are ignored while disabled.
    Box(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(t.radius.pill))
            .background(if (enabled) t.color.fg else t.color.surface2)
            .squishClick(enabled = enabled, onClick = onClick).padding(vertical = t.space.md),
        contentAlignment = Alignment.Center,
    ) {
        // Label colour pairs with the background above: bg on fg when enabled, faint on surface2
        // when disabled.
        Text(label, style = RocotoType.label, color = if (enabled) t.color.bg else t.color.faint)
    }
}

@Composable
fun SettingsCard(content: @Composable () -> Unit) {
    val t = tokens()
    // Hairline border and card elevation come from the shared tokens, so every settings card gets
    // the same edge and shadow.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = t.color.surface,
        shape = RoundedCornerShape(t.radius.card),
        shadowElevation = t.elevation.card,
        border = androidx.compose.foundation.BorderStroke(t.stroke.hairline, t.color.border),
    ) { content() }
}

@Composable
private fun IconTile(icon: ImageVector) {
    val t = tokens()
    Box(
        modifier = Modifier.size(t.button.md).clip(RoundedCornerShape(t.radius.card))
            .background(t.color.saffron),
        contentAlignment = Alignment.Center,
    ) {
        // Content description is null, so screen readers skip the icon and any accessible name
        // must come from text beside it.
        Icon(icon, null, tint = t.color.onSaffron, modifier = Modifier.size(t.icon.md))
    }
}

/**
 * Start padding indents the label slightly and top padding separates it from the card above.
 */
@Composable
fun SectionLabel(text: String) {
    val t = tokens()
    Text(
        text,
        style = RocotoType.labelSm,
        color = t.color.faint,
        modifier = Modifier.padding(start = t.space.xs, top = t.space.sm),
    )
}
