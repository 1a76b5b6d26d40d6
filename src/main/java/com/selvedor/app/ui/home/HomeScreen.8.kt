package com.selvedor.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens

// ── Conexión perdida ────────────────────────────────────────────────────────

@Composable
private fun NoConnection(onRetry: () -> Unit) {
    val tokens = tokens()
    val haptics = rememberHaptics()
    // Modifier order matters here: outer padding keeps the card off the screen edges, clip and
    // background share the card radius so the fill stays inside the rounded border, and the last
    // padding insets the content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = tokens.space.lg)
            .clip(RoundedCornerShape(tokens.radius.card))
            .background(tokens.color.surface2)
            .border(BorderStroke(tokens.stroke.hairline, tokens.color.border), RoundedCornerShape(tokens.radius.card))
            .padding(tokens.space.lg),
    ) {
        Text(stringResource(R.string.state_offline), color = tokens.color.fg, style = RocotoType.heading)
        Spacer(Modifier.height(tokens.space.xxs))
        Text(
            stringResource(R.string.home_retry_d),
            color = tokens.color.muted,
            style = RocotoType.bodySm,
        )
        Spacer(Modifier.height(tokens.space.md))
        // The lambda is remembered so squishClick gets the same instance across recompositions; it
        // is rebuilt only when haptics or onRetry changes. The haptic tap fires before onRetry, so
        // feedback comes even if the retry is slow or throws.
        val onClick = remember(haptics, onRetry) { { haptics.tap(); onRetry() } }
        // The click is applied after clip and background, so the touch target matches the rounded
        // pill; the horizontal padding comes after it, which keeps it inside the clickable area.
        Box(
            modifier = Modifier
                .then(
                    Modifier
                        .height(tokens.button.md)
                        .clip(RoundedCornerShape(tokens.radius.pill))
                        .background(tokens.color.saffron)
                )
                .squishClick(onClick = onClick)
                .padding(horizontal = tokens.space.lg),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                stringResource(R.string.act_retry),
                color = tokens.color.onSaffron,
                style = RocotoType.label,
            )
        }
    }
}

/**
 * Muted single line for secondary status text, inset to match the card's horizontal spacing.
 */
@Composable
private fun QuietLine(text: String) {
    val tokens = tokens()
    Text(
        text = text,
        modifier = Modifier
            .padding(horizontal = tokens.space.lg, vertical = tokens.space.sm),
        color = tokens.color.muted,
        style = RocotoType.bodySm,
    )
}
