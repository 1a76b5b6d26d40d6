package com.selvedor.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * True only when the epoch-millis timestamp falls on the given date in the device's current time
 * zone. The same instant can match different days on devices in different zones.
 */
private fun sameDay(millis: Long, day: LocalDate): Boolean {
    // Zero or negative millis counts as "no timestamp" and never matches, so the epoch itself,
    // 1970-01-01, is never treated as a real day.
    if (millis <= 0) return false
    val date = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate()
    return date == day
}

@Composable
private fun TailRow(icon: ImageVector, title: String, badge: Int? = null, onClick: () -> Unit) {
    val t = tokens()
    // The outer padding spaces the row from its neighbours and sits outside the clip, so the press
    // area and rounded shape cover only the inner part. The inner padding sits inside the
    // clickable area and enlarges the touch target.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.lg, vertical = t.space.xxs)
            .clip(RoundedCornerShape(t.radius.card))
            .squishClick(onClick = onClick)
            .padding(horizontal = t.space.sm, vertical = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(t.button.md)
                .clip(RoundedCornerShape(t.radius.base))
                .background(t.color.surface2),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, null, Modifier.size(t.icon.md), tint = t.color.muted)
        }
        Spacer(Modifier.width(t.space.md))
        // Weight 1 lets the title take all leftover width, pushing the badge and chevron to the
        // end edge.
        Text(
            title,
            style = RocotoType.label,
            color = t.color.fg,
            modifier = Modifier.weight(1f),
        )
        // A null badge hides the pill and its spacer entirely. A badge of 0 is still shown as "0".
        if (badge != null) {
            Box(
                Modifier
                    .clip(RoundedCornerShape(t.radius.pill))
                    .background(t.color.saffron)
                    .padding(horizontal = t.space.sm, vertical = t.space.xxs),
            ) {
                Text(
                    text = badge.toString(),
                    style = RocotoType.dataSm,
                    color = t.color.onSaffron,
                )
            }
            Spacer(Modifier.width(t.space.sm))
        }
        Icon(
            Icons.Rounded.ChevronRight,
            null,
            Modifier.size(t.icon.md),
            tint = t.color.faint,
        )
    }
}
