/*
 * Draws a compact uppercase section heading in the theme's faint color, with an optional leading
 * icon and an optional count suffix, laid out in one vertically centered row. The gaps come from
 * theme tokens, and the preview shows it inside RocotoTheme with an icon but no count.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.tokens

/** Small tracked label marking a group of related fields / list heading. Optional leading glyph + count. */
@Composable
fun SectionLabel(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    count: Int? = null,
) {
    // The icon, label and count all take the same faint color from these tokens, so they match.
    val tokens = tokens()
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        if (icon != null) {
            // A null contentDescription keeps this icon out of accessibility services, because the
            // label text already says what the section is.
            Icon(icon, contentDescription = null, modifier = Modifier.size(14.dp), tint = tokens.color.faint)
            Spacer(Modifier.width(tokens.space.xs))
        }
        // Uppercased with Kotlin's locale-independent uppercase(), so "Detalles del tobillo" shows
        // as "DETALLES DEL TOBILLO".
        Text(
            text = text.uppercase(),
            color = tokens.color.faint,
            style = RocotoType.labelSm,
        )
        // Only null hides the count, so zero still shows as "· 0".
        if (count != null) {
            Spacer(Modifier.width(tokens.space.sm))
            Text(
                text = "\u00B7 $count",
                color = tokens.color.faint,
                style = RocotoType.dataSm,
            )
        }
    }
}

@Preview(showBackground = true, widthDp = 320, backgroundColor = 0xFF0E0E0E)
@Composable
private fun SectionLabelPreview() {
    // The preview needs RocotoTheme around it so that tokens() has theme values to read.
    RocotoTheme { SectionLabel("Detalles del tobillo", icon = Icons.Filled.Info) }
}
