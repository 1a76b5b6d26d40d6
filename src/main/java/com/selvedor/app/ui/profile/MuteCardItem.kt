/*
 * Supplies a lazy-list item body that puts the mute, timer and privacy rows in Card, passing
 * through the caller's tokens and mute state.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selvedor.app.ui.theme.RocotoTokens

internal class MuteCardItem(
    private val tokens: RocotoTokens,
    private val muted: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {

        @Composable
        override fun invoke(scope: LazyItemScope) {
            // The same MutableState instance goes down to the switch, so toggling writes into
            // state the caller reads.
            Card(MuteRowsContent(tokens = tokens, muted = muted))
        }
    }
