package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// Sign-out confirmation dialog: a title, an explanation and two side-by-side
// action buttons, drawn from the theme tokens.

@Composable
private fun SignOutDialog(onCancel: () -> Unit, onConfirm: () -> Unit) {
    val t = tokens()
    // usePlatformDefaultWidth is off so the dialog can fill the screen width; without it the
    // platform caps the width and fillMaxWidth below would stop at that cap.
    Dialog(onDismissRequest = onCancel, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // Modifier order matters: the outer horizontal padding insets the card from the screen
        // edges, then clip and background shape the card, and the inner padding spaces content
        // inside it.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = t.space.xl)
                .clip(RoundedCornerShape(t.radius.sheet)).background(t.color.elevated)
                .padding(t.space.xl),
            verticalArrangement = Arrangement.spacedBy(t.space.md),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.set_signout_ask),
                color = t.color.fg, style = RocotoType.title
            )
            Text(
                text = stringResource(R.string.set_signout_body),
                color = t.color.muted, style = RocotoType.bodySm
            )
            // This spacer adds to the column's spacedBy gap, so the buttons sit further from the
            // body text than the title does.
            Spacer(Modifier.height(t.space.xs))
            Row(horizontalArrangement = Arrangement.spacedBy(t.space.md), verticalAlignment = Alignment.Top) {
                // Both buttons take weight 1f, so they always split the row width equally whatever
                // their label lengths.
                Box(
                    modifier = Modifier.weight(1f).clip(RoundedCornerShape(t.radius.pill))
                        .background(t.color.surface2).squishClick(onClick = onCancel)
                        .padding(vertical = t.space.md),
                    contentAlignment = Alignment.Center
                ) { Text(stringResource(R.string.set_stay), color = t.color.fg, style = RocotoType.label) }
                // The confirm button swaps fg and bg colours to stand out from the cancel button's
                // surface2 fill.
                Box(
                    modifier = Modifier.weight(1f).clip(RoundedCornerShape(t.radius.pill))
                        .background(t.color.fg).squishClick(onClick = onConfirm)
                        .padding(vertical = t.space.md),
                    contentAlignment = Alignment.Center
                ) { Text(stringResource(R.string.act_sign_out), color = t.color.bg, style = RocotoType.label) }
            }
        }
    }
}
