/*
 * Renders the warning at a lazy-list index as a NoteLine, flagged when its code is found in
 * CAUTIONS.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class WarningRowContent(val items: List<Any?>) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(p1: LazyItemScope, p2: Int) {
        // The cast fails at runtime if the entry is null or not an IntakeWarningDto.
        val it = items[p2] as IntakeWarningDto
        NoteLine(it, CAUTIONS.contains(it.code))
    }
}
