package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * Returns the state's current value as read at the call; a later write to the state does not
 * change a string already returned.
 */
private fun companyFirstFieldValue(state: MutableState<String>): String = state.value

private fun companySecondFieldValue(state: MutableState<String>): String = state.value

/** One labelled value row; draws a hairline rule below unless it is the last row. */
@Composable
private fun FieldRow(icon: ImageVector, label: String, value: String, last: Boolean) {
    val tk = tokens()
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(tk.space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // contentDescription is null because the label text beside it already names the field;
            // a description here would be read twice by a screen reader.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = tk.color.muted,
                modifier = Modifier.size(tk.icon.md),
            )
            Spacer(Modifier.width(tk.space.md))
            // weight(1f) takes all width left after the icon and spacer, so a long label or value
            // wraps inside this column instead of pushing the row past the screen edge.
            Column(Modifier.weight(1f)) {
                Text(label, style = RocotoType.caption, color = tk.color.muted)
                Text(value, style = RocotoType.body, color = tk.color.fg)
            }
        }
        // Only rows with last = false draw the rule, so a list never ends in a trailing divider.
        if (!last) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(tk.stroke.hairline)
                    .background(tk.color.border)
            )
        }
    }
}
