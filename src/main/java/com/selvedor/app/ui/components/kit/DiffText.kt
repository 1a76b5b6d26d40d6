/*
 * Renders an edit as one rounded pill row: the old text struck through in a muted colour, a tinted
 * arrow, then the new text in the foreground colour. Spacing, radius and colours come from the
 * theme tokens. The preview shows two samples stacked inside the theme.
 */
package com.selvedor.app.ui.components.kit

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowRightAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * Represents a correction or edit: the struck-through before, an arrow,
 * then the new text. The arrow uses the saffron text colour.
 */
@Composable
fun DiffText(
    before: String,
    after: String,
    modifier: Modifier = Modifier,
    style: TextStyle = RocotoType.body
) {
    // Tokens are read once here and supply the radius, spacing and colours used below.
    val t = tokens()
    // Clip comes before background so the saffronDim fill follows the rounded corners; in the
    // other order the fill would be painted square.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(t.radius.sm))
            .background(t.color.saffronDim)
            .padding(horizontal = t.space.sm, vertical = t.space.xxs),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the before text gets the line-through, copied from the caller's style so its size
        // and weight match the after text.
        Text(
            text = before,
            style = style.copy(textDecoration = TextDecoration.LineThrough),
            color = t.color.muted
        )
        // Equal xs gaps on both sides keep the arrow evenly spaced between the two texts.
        Spacer(Modifier.width(t.space.xs))
        // The localized content description gives the arrow a spoken meaning for accessibility;
        // its size is fixed at 18 dp and does not scale with the style.
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowRightAlt,
            contentDescription = stringResource(R.string.kit_becomes),
            tint = t.color.saffronText,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(t.space.xs))
        Text(
            text = after,
            style = style,
            color = t.color.fg
        )
    }
}

/**
 * Both preview annotations render the same function; only the second sets a uiMode.
 */
@Preview(name = "DiffText · dark", showBackground = true)
@Preview(
    name = "DiffText · light",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_NO
)
@Composable
private fun DiffTextPreview() {
    RocotoTheme {
        Column(modifier = Modifier.padding(tokens().space.lg)) {
            DiffText(before = "yo no robé el celular", after = "yo no lo robé")
            // Both samples use the default body style.
            Spacer(Modifier.height(tokens().space.sm))
            DiffText(before = "de ayer", after = "de ese día")
        }
    }
}
