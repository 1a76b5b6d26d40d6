/*
 * Draws a Switch whose checked state is muted.value, with changes routed through a MutedToggle
 * that holds the same MutableState. Because Switch reads the state during composition, a change to
 * muted recomposes it.
 */
package com.selvedor.app.ui.profile

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.selvedor.app.ui.theme.RocotoTokens

/** Mute switch. */
internal class MuteSwitchContent(
    private val tokens: RocotoTokens,
    private val muted: MutableState<Boolean>,
) : @Composable () -> Unit {

        @Composable
        override fun invoke() {
            // remember with no keys creates the MutedToggle once and reuses it across
            // recompositions, so Switch gets the same callback instance each time.
            val onChange = remember { MutedToggle(muted) }
            Switch(
                checked = muted.value,
                onCheckedChange = onChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = tokens.color.elevated,
                    checkedTrackColor = tokens.color.saffron,
                    uncheckedThumbColor = tokens.color.elevated,
                    uncheckedTrackColor = tokens.color.faint,
                    uncheckedBorderColor = Color.Transparent,
                ),
            )
        }
    }
