/*
 * Lays out three rows for notifications, the disappearing-message timer and privacy, with a
 * Divider between each pair. Only the first row has a trailing control: a switch bound to the
 * shared muted state. The other two show a title and a subtitle taken from string resources, and
 * nothing here makes them react to input.
 */
package com.selvedor.app.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoTokens

internal class MuteRowsContent(
    private val tokens: RocotoTokens,
    private val muted: MutableState<Boolean>,
) : @Composable () -> Unit {

        @Composable
        override fun invoke() {
            // MuteSwitchContent is built on every recomposition. It holds the same muted instance,
            // so the switch state does not reset.
            Row2(
                icon = Icons.Outlined.Notifications,
                title = stringResource(R.string.cs_mute),
                trailing = MuteSwitchContent(tokens = tokens, muted = muted),
            )
            // Unlike the dividers in DangerRows, these dividers use no start inset.
            Divider()
            Row2(
                icon = Icons.Outlined.Timer,
                title = stringResource(R.string.cs_disappearing),
                subtitle = stringResource(R.string.cs_off),
            )
            Divider()
            Row2(
                icon = Icons.Outlined.Lock,
                title = stringResource(R.string.cs_privacy_t),
                subtitle = stringResource(R.string.cs_privacy_d),
            )
        }
    }
