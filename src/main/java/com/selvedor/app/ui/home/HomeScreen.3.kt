package com.selvedor.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// Section label: a text line with an optional count badge
// and optional trailing content.
@Composable
private fun SectionLabel(
    text: String,
    count: Int = 0,
    trailing: (@Composable () -> Unit)? = null,
) {
    val t = tokens()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = t.space.lg, end = t.space.lg, top = t.space.xl, bottom = t.space.sm),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Label color tracks the same count > 0 test as the badge, keeping both in step.
        Text(
            text,
            style = RocotoType.labelSm,
            color = if (count > 0) t.color.saffronText else t.color.faint,
        )
        // A count of zero or below hides the badge entirely, and the label switches to the faint
        // color, so an empty section reads as inactive.
        if (count > 0) {
            Spacer(Modifier.width(t.space.sm))
            Box(
                Modifier
                    .clip(RoundedCornerShape(t.radius.pill))
                    .background(t.color.saffron)
                    .padding(horizontal = t.space.sm, vertical = t.space.xxs),
            ) {
                Text(count.toString(), style = RocotoType.dataSm, color = t.color.onSaffron)
            }
        }
        // The weight-1 spacer takes all leftover width, pushing trailing content to the row's end
        // edge; without it trailing would sit right after the label or badge.
        Spacer(Modifier.weight(1f))
        // A null trailing draws nothing after the spacer.
        trailing?.invoke()
    }
}
