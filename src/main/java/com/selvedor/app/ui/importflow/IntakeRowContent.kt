/*
 * Renders the intake row at a given lazy-list index as a RowCard, with an edit action bound to
 * that same row so editing reaches onEditRow with the right entry.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class IntakeRowContent(val items: List<Any?>, val onEditRow: (IntakeRowDto) -> Unit) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(p1: LazyItemScope, p2: Int) {
        // The cast fails at runtime if the entry at this index is null or not an IntakeRowDto.
        val it = items[p2] as IntakeRowDto
        RowCard(it, EditRowAction(onEditRow, it))
    }
}
