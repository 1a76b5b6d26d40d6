/*
 * Supplies a lazy-list item body that adds empty vertical space of height tokens.space.xxl,
 * ignoring its LazyItemScope argument.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selvedor.app.ui.theme.RocotoTokens

internal class SpacerItem(
    private val tokens: RocotoTokens,
) : @Composable (LazyItemScope) -> Unit {

        @Composable
        override fun invoke(scope: LazyItemScope) {
            // Only the height is set; the width comes from Spacer's defaults.
            Spacer(Modifier.height(tokens.space.xxl))
        }
    }
