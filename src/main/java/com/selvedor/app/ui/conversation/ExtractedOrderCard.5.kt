package com.selvedor.app.ui.conversation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Edit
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

/**
 * Picks one of three action states for an extracted order card; saving takes precedence over
 * needsReview, so an order still under review shows the undo/commit overlay while a save is
 * pending.
 */
@Composable
private fun OrderActions(
    needsReview: Boolean,
    saving: Boolean,
    onStartSaving: () -> Unit,
    onUndo: () -> Unit,
    onCommit: () -> Unit,
    onEdit: () -> Unit,
) {
    val t = tokens()
    when {
        // While saving, only undo or commit are offered; onStartSaving is not reachable from this
        // branch, so a second save cannot start.
        saving -> SavingOverlay(onUndo, onCommit)
        needsReview -> Row(verticalAlignment = Alignment.CenterVertically) {
            ActionButton(
                label = stringResource(R.string.order_edit),
                icon = Icons.Rounded.Edit,
                primary = false,
                modifier = Modifier.weight(1f),
                onClick = { onEdit() },
            )
            Spacer(Modifier.width(t.space.sm))
            // Saving starts only once the hold gesture is confirmed
            HoldToConfirm(modifier = Modifier.weight(1f), onConfirm = { onStartSaving() })
        }
        // Already saved: show the confirmation with a tap-to-edit link
        else -> Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon is decorative, so the content description is null and the adjacent saved
            // label carries the meaning.
            Icon(Icons.Rounded.Check, null, Modifier.size(t.icon.sm), tint = t.color.saffronText)
            Spacer(Modifier.width(t.space.xs))
            Text(
                stringResource(R.string.xo_saved),
                style = RocotoType.label,
                color = t.color.muted,
                modifier = Modifier.weight(1f),
            )
            // Clip comes before squishClick so the press feedback stays within the rounded
            // corners, and padding comes after so the touch area includes it.
            Text(
                stringResource(R.string.xo_tap_edit),
                style = RocotoType.labelSm,
                color = t.color.saffronText,
                modifier = Modifier
                    .clip(RoundedCornerShape(t.radius.sm))
                    .squishClick(onClick = { onEdit() })
                    .padding(horizontal = t.space.sm, vertical = t.space.xxs),
            )
        }
    }
}
