package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

@Composable
private fun Avatar(name: String) {
    val t = tokens()
    // Clipping happens before background so the fill is drawn inside the circle rather than as a
    // square.
    Box(
        modifier = Modifier.size(t.space.huge).clip(CircleShape).background(t.color.saffronDim),
        contentAlignment = Alignment.Center,
    ) {
        // initials() may yield a blank string (e.g. empty or whitespace-only name), so a middle
        // dot is shown instead, keeping the circle from rendering empty.
        Text(text = initials(name).ifBlank { "·" }, color = t.color.saffronText, style = RocotoType.heading)
    }
}

@Composable
private fun RolePill(label: String) {
    val t = tokens()
    // Padding follows clip and background, so the tinted pill includes the inner spacing around
    // the label.
    Box(modifier = Modifier.clip(RoundedCornerShape(t.radius.pill)).background(t.color.saffronDim).padding(horizontal = t.space.md, vertical = t.space.xxs), contentAlignment = Alignment.TopStart) {
        Text(text = label, color = t.color.saffronText, style = RocotoType.labelSm)
    }
}
