/*
 * Renders the source messages section for a lazy list item by passing the stored message list to
 * SourceSection unchanged.
 */
package com.selvedor.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvedor.app.data.MessageDto

internal class OrderDocumentSourceItem(
    private val sourceMessages: List<MessageDto>,
) {
    @Composable
    fun invoke(
        @Suppress("UNUSED_PARAMETER") item: LazyItemScope,
    ) {
        SourceSection(messages = sourceMessages)
    }
}
