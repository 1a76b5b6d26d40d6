/*
 * Lazy-list item that draws OrderHistoryEntry and passes through the onOpenOrders callback it was
 * built with.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class DnaBodyItem6(private val onOpenOrders: () -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        OrderHistoryEntry(onOpenOrders)
    }
}
