/*
 * Renders a conversation in the search results as a row without a divider. A click opens it with
 * an empty focus id, so no message is targeted.
 */
package com.selvedor.app.ui.inbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.selvedor.app.data.ConversationDto

internal class InboxSearchItemContent(
    private val items: List<Any?>,
    private val onOpen: (phone: String, name: String, focusId: String) -> Unit,
) {
    @Composable
    fun Content(scope: LazyItemScope, i: Int) {
        // Fails with ClassCastException unless the item at i is a ConversationDto.
        val c = items[i] as ConversationDto
        val open = remember(onOpen, c) {
            { onOpen(c.phone_number, c.name.ifBlank { c.phone_number }, "") }
        }
        ConversationRow(c, open)
    }
}
