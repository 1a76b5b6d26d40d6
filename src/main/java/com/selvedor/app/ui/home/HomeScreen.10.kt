package com.selvedor.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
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
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens

@Composable
private fun VerbPill(label: String, primary: Boolean, onClick: () -> Unit) {
    val t = tokens()
    val haptics = rememberHaptics()
    // Clip comes before background and click so the fill and the press area both follow the pill
    // shape. Padding is applied last, so it insets the label without shrinking the tap target.
    Box(
        modifier = Modifier
            .height(t.button.sm)
            .clip(RoundedCornerShape(t.radius.pill))
            .background(if (primary) t.color.saffron else t.color.surface2)
            .squishClick { haptics.tap(); onClick() }
            .padding(horizontal = t.space.md),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            style = RocotoType.labelSm,
            color = if (primary) t.color.onSaffron else t.color.fg
        )
    }
}

@Composable
internal fun WatchingRow(watching: Int?, onClick: () -> Unit) {
    val t = tokens()
    // Null, zero and negative counts all fall back to the how-to copy, so the pending string is
    // only formatted with a positive count.
    val microcopy =
        if (watching != null && watching > 0) stringResource(R.string.trk_pending, watching)
        else stringResource(R.string.trk_how)
    // The outer padding is applied before clip and click, so it acts as a margin outside the card;
    // the inner padding after them spaces the content inside the tappable area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.lg, vertical = t.space.xs)
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface2)
            .squishClick(onClick = onClick)
            .padding(t.space.md),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier
                .size(t.space.sm)
                .clip(CircleShape)
                .background(t.color.faint)
        )
        Spacer(Modifier.width(t.space.sm))
        // The weight lets the text take the leftover width, which keeps the chevron pinned to the
        // trailing edge.
        Text(
            text = microcopy,
            style = RocotoType.caption,
            color = t.color.muted,
            modifier = Modifier.weight(1f)
        )
        // The chevron has no content description because it is decorative and the row's text
        // carries the meaning.
        Icon(Icons.Rounded.ChevronRight, null, tint = t.color.faint, modifier = Modifier.size(t.icon.md))
    }
}
