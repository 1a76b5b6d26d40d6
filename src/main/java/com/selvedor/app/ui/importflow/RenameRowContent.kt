/*
 * Renders the rename at a lazy-list index as a RenameOffer, marked accepted when its from id is a
 * key in accepted, with a toggle action for that rename.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private class RenameRowContent(
    val items: List<Any?>,
    val accepted: Map<String, *>,
    val onToggleRename: (RenameDto) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(p1: LazyItemScope, p2: Int) {
        val it = items[p2] as RenameDto
        // Only key presence counts, so a key mapped to null still marks the rename accepted.
        val containsKey = accepted.containsKey(it.from.id)
        // remember reuses one toggle action across recompositions until onToggleRename or the
        // rename itself changes.
        val function = remember(onToggleRename, it) { RenameToggleAction(onToggleRename, it) }
        RenameOffer(it, containsKey, function)
    }
}
