package com.selvedor.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.delay

/**
 * Undo bar for a save that has just been made. If it stays on screen for four seconds it calls
 * onCommit, and tapping it calls onUndo.
 */
@Composable
private fun SaveCountdownBar(
    onUndo: () -> Unit,
    onCommit: () -> Unit,
) {
    val c = tokens()
    // Leaving composition before the delay ends cancels this coroutine, so onCommit never runs if
    // the bar is removed first.
    LaunchedEffect(Unit) {  // one-shot per appearance: a fresh bar starts a fresh window
        // The undo window is 4,000 ms, which is four seconds.
        delay(4_000)
        onCommit()
    }
    // The bar only offers the way back; tapping it undoes the save.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(c.button.lg)
            .clip(RoundedCornerShape(c.radius.base))
            .background(c.color.saffronDim)
            .squishClick(onClick = onUndo),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        Text(
            stringResource(R.string.act_undo),
            style = RocotoType.label,
            color = c.color.saffronText,
        )
    }
}

/** The way back into a saved order. */
@Composable
internal fun EditFooter(onEdit: () -> Unit) {
    val c = tokens()
    Surface(color = c.color.surface, shadowElevation = c.elevation.sticky) {
        // The insets are applied inside the Surface, so its colour reaches behind the navigation
        // bar while the button sits above it with lg spacing.
        Box(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(c.space.lg),
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(c.button.lg)
                    .clip(RoundedCornerShape(c.radius.base))
                    .border(
                        c.stroke.hairline,
                        c.color.borderStrong,
                        RoundedCornerShape(c.radius.base),
                    )
                    .squishClick(onClick = onEdit),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // The content description is null because the Text beside the icon already labels
                // the button.
                Icon(
                    Icons.Rounded.Edit,
                    null,
                    modifier = Modifier.size(c.icon.sm),
                    tint = c.color.fg,
                )
                Spacer(Modifier.width(c.space.sm))
                Text(
                    stringResource(R.string.order_edit),
                    style = RocotoType.label,
                    color = c.color.fg,
                )
            }
        }
    }
}
