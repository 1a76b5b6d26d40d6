package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// A card row with an icon, a title and subtitle, and a switch.
@Composable
fun SettingToggleRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    val tokens = tokens()
    SettingsCard {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(tokens.space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon sits in a tinted square of button size, clipped to the card radius.
            Box(
                Modifier
                    .size(tokens.button.md)
                    .clip(RoundedCornerShape(tokens.radius.card))
                    .background(tokens.color.saffronDim),
                contentAlignment = Alignment.Center,
            ) {
                // The content description is null because the title text beside it already names
                // the setting, so screen readers skip the purely decorative icon.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(tokens.icon.md),
                    tint = tokens.color.saffronText,
                )
            }
            Spacer(Modifier.width(tokens.space.md))
            // Weight 1f gives the text column all width left after the icon box, spacers and
            // switch, so long titles wrap here instead of pushing the switch off the row.
            Column(Modifier.weight(1f)) {
                Text(title, style = RocotoType.heading, color = tokens.color.fg)
                Text(subtitle, style = RocotoType.caption, color = tokens.color.muted)
            }
            Spacer(Modifier.width(tokens.space.sm))
            // The switch is controlled: it shows only the passed checked value, and a tap just
            // reports the new value, so the caller must update state for it to move.
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = tokens.color.surface,
                    checkedTrackColor = tokens.color.saffronText,
                    uncheckedThumbColor = tokens.color.surface,
                    uncheckedTrackColor = tokens.color.border,
                ),
            )
        }
    }
}
