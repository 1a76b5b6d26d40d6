package com.selvedor.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Home list row with the number of trackers being watched.
 */
internal class HomeScreenWatchingItem(
    private val watching: Int?,
    private val onOpenTrackers: () -> Unit,
) {
    /**
     * The scope argument goes unused, and a null watching count is passed to WatchingRow
     * unchanged.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) =
        WatchingRow(watching, onOpenTrackers)
}
