package com.selvedor.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// Empty-state card for when there is nothing left to decide. It uses the theme
// tokens for its spacing, colours and type, and draws a green check mark above
// a title and a description.
@Composable
private fun NothingToDecide() {
    val t = tokens()
    // Modifier order matters: the first padding is an outer margin, clip must come before
    // background so the fill follows the rounded corners, the border repeats the same shape so the
    // outline matches, and the last padding insets the content inside the border.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.lg)
            .clip(RoundedCornerShape(t.radius.sheet))
            .background(t.color.elevated)
            .border(BorderStroke(t.stroke.hairline, t.color.border), RoundedCornerShape(t.radius.sheet))
            .padding(t.space.xl),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Clip comes before background so the green fill is drawn as a circle; the check is
        // centred within it.
        Box(
            Modifier.size(t.button.md).clip(CircleShape).background(t.color.greenDim),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is decorative, so it has no content description; the title and description
            // below carry the meaning.
            Icon(Icons.Rounded.Check, contentDescription = null, modifier = Modifier.size(t.icon.md), tint = t.color.greenText)
        }
        Spacer(Modifier.height(t.space.lg))
        Text(text = stringResource(R.string.home_clear_t), color = t.color.fg, style = RocotoType.display)
        // The gap between title and description is smaller than the gap above the title, which
        // keeps the two texts grouped together.
        Spacer(Modifier.height(t.space.sm))
        Text(text = stringResource(R.string.home_clear_d), color = t.color.muted, style = RocotoType.bodySm)
    }
}
