/*
 * Supplies a lazy-list item body that wraps a DangerRows, built from the same name and tokens, in
 * Card; the LazyItemScope argument is ignored.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvedor.app.ui.theme.RocotoTokens

internal class DangerCardItem(
    private val name: String,
    private val tokens: RocotoTokens,
) : @Composable (LazyItemScope) -> Unit {

        @Composable
        override fun invoke(scope: LazyItemScope) {
            Card(DangerRows(name = name, tokens = tokens))
        }
    }
