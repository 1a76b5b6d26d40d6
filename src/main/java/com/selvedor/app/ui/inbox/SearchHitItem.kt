/*
 * Renders the search hit at the given index by handing MessageHitRow that hit and an
 * InboxSearchHitOpen built from onOpen and the same hit.
 */
package com.selvedor.app.ui.inbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selvedor.app.data.SearchHitDto

/** A conversation/message hit matching the query. */
@Composable
internal fun SearchHitItem(
    items: List<SearchHitDto>,
    onOpen: (phone: String, name: String, focusId: String) -> Unit,
    @Suppress("UNUSED_PARAMETER") scope: LazyItemScope,
    index: Int
) {
    // The index must lie within items, or this lookup throws.
    val h = items[index]
    MessageHitRow(h, InboxSearchHitOpen(onOpen, h))
}
