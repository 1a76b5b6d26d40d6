package com.selvedor.app.ui.order

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// The save footer: a surface holding either the save button or a countdown bar.
@Composable
private fun SaveFooter(onCommit: () -> Unit) {
    val t = tokens()
    // Kept with remember, not rememberSaveable, so the footer shows the save button again whenever
    // this composable leaves composition or the activity is recreated.
    var saving by remember { mutableStateOf(false) }
    Surface(
        color = t.color.surface,
        shadowElevation = t.elevation.sticky,
    ) {
        // The navigation-bar inset is padded inside the Surface, so its color and shadow reach
        // under the system bar while the button stays above it.
        Box(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(t.space.lg)) {
            if (!saving) {
                // Tapping save switches the footer to the countdown bar.
                Row(
                    modifier = Modifier.fillMaxWidth().height(t.button.lg).clip(RoundedCornerShape(t.radius.base))
                        .background(t.color.saffron)
                        .squishClick { saving = true },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // The content description is null because the save label beside it already
                    // names the action for accessibility services.
                    Icon(Icons.Rounded.Check, null, Modifier.size(t.icon.sm), tint = t.color.onSaffron)
                    Spacer(Modifier.width(t.space.sm))
                    Text(stringResource(R.string.act_save), color = t.color.onSaffron, style = RocotoType.label)
                }
            } else {
                // Cancelling the countdown returns to the save button; otherwise the order is committed.
                SaveCountdownBar({ saving = false }, onCommit)
            }
        }
    }
}
