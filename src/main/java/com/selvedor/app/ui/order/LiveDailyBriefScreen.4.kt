package com.selvedor.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * Empty state for the daily brief: a check badge above a heading and a muted subline, centred in
 * all the space the parent gives it.
 */
@Composable
private fun AllCaughtUp() {
    val t = tokens()
    Box(Modifier.fillMaxSize().padding(t.space.xxl), contentAlignment = Alignment.Center) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            // The circle is a fixed 56 dp while the icon uses the lg token, so the badge keeps its
            // size even if that token changes.
            Box(
                modifier = Modifier.size(56.dp).clip(CircleShape).background(t.color.saffronDim),
                contentAlignment = Alignment.Center,
            ) {
                // The content description is null because the heading text below already says the
                // same thing, so screen readers skip the icon.
                Icon(Icons.Rounded.Check, null, modifier = Modifier.size(t.icon.lg), tint = t.color.saffronText)
            }
            Spacer(Modifier.height(t.space.lg))
            Text(stringResource(R.string.brief_caught_up), color = t.color.fg, style = RocotoType.heading)
            Spacer(Modifier.height(t.space.xs))
            // Only this line is centre-aligned, because the body text may wrap over several lines.
            Text(
                stringResource(R.string.brief_nothing),
                color = t.color.muted,
                textAlign = TextAlign.Center,
                style = RocotoType.bodySm,
            )
        }
    }
}
