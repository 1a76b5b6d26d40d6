/*
 * Shows the heading of the lines section for a lazy list item. It uses the doc_lines string, a
 * small top padding taken from the theme tokens, and the order's line count. An order with three
 * lines passes count 3, and an empty order passes 0.
 */
package com.selvedor.app.ui.order

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.mock.Order
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.theme.RocotoTokens

internal class OrderDocumentLinesHeader(
    private val order: Order,
    private val tokens: RocotoTokens,
) {
    @Composable
    fun invoke(
        @Suppress("UNUSED_PARAMETER") item: LazyItemScope,
    ) {
        SectionLabel(
            stringResource(R.string.doc_lines),
            modifier = Modifier.padding(top = tokens.space.sm),
            count = order.lines.size,
        )
    }
}
