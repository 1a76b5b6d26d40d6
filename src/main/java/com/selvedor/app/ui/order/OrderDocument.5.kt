package com.selvedor.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// The add-line button of the order document screen: a tappable,
// centred row with a plus icon and a label, drawn in the saffron palette.
@Composable
internal fun AddLineButton(onClick: () -> Unit) {
    val s = tokens()
    // Order matters: the top padding comes first, so the gap stays outside the saffron fill and
    // the click area. Clipping before the background gives the fill its rounded corners.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = s.space.xs)
            .height(s.button.lg)
            .clip(RoundedCornerShape(s.radius.card))
            .background(s.color.saffronDim)
            .squishClick(onClick = onClick),
        Arrangement.Center, Alignment.CenterVertically,
    ) {
        // The icon has no content description because the label beside it already names the
        // action, so screen readers announce it only once.
        Icon(Icons.Rounded.Add, contentDescription = null, modifier = Modifier.size(s.icon.md), tint = s.color.saffronText)
        Spacer(Modifier.width(s.space.sm))
        Text(stringResource(R.string.doc_add_line), color = s.color.saffronText, style = RocotoType.label)
    }
}
