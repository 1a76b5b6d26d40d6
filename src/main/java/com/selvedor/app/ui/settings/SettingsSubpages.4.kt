package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * One toggle row with a title, a subtitle, a switch bound to a local state,
 * and an optional divider line at the bottom.
 */
@Composable
private fun ToggleRow(title: String, subtitle: String, initial: Boolean, last: Boolean) {
    val t = tokens()
    // Local state seeded from [initial]; changes are not reported to the caller.
    var on by remember { mutableStateOf(initial) }
    Column {
        Row(
            Modifier.fillMaxWidth().padding(t.space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f lets the text column take all width left after the switch, so long titles
            // wrap instead of pushing the switch off screen.
            Column(Modifier.weight(1f)) {
                Text(title, style = RocotoType.body, color = t.color.fg)
                Text(subtitle, style = RocotoType.caption, color = t.color.muted)
            }
            Spacer(Modifier.width(t.space.md))
            // Toggling only updates the remembered state, so a new initial value from the caller
            // is ignored after first composition and the choice resets when the row leaves
            // composition.
            Switch(
                checked = on,
                onCheckedChange = { on = it },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = t.color.onSaffron,
                    checkedTrackColor = t.color.saffron,
                    checkedBorderColor = t.color.saffron,
                    uncheckedThumbColor = t.color.surface,
                    uncheckedTrackColor = t.color.surface2,
                    uncheckedBorderColor = t.color.borderStrong,
                ),
            )
        }
        // The divider is drawn only between rows: the last row of a group passes last = true so no
        // line sits under the final item.
        if (!last) {
            // Hairline height from the stroke tokens keeps this divider the same thickness as
            // other borders.
            Box(Modifier.fillMaxWidth().height(t.stroke.hairline).background(t.color.border))
        }
    }
}
