/*
 * Renders a diff as one lazy-list item by handing it to Buckets; the item scope is never used.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class DiffItemContent(val diff: IntakeDiffDto) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(p1: LazyItemScope) {
        Buckets(diff)
    }
}
