/*
 * Renders one inbox list row: a conversation row followed by an inset divider. A click calls
 * onOpen for that conversation.
 */
package com.selvedor.app.ui.inbox

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selvedor.app.data.ConversationDto
import com.selvedor.app.ui.theme.RocotoTokens

internal class InboxScreenItemContent(
    private val items: List<Any?>,
    private val onOpen: (phone: String, name: String, focusId: String) -> Unit,
    private val tokens: RocotoTokens,
) {
    @Composable
    fun Content(scope: LazyItemScope, i: Int) {
        // Throws ClassCastException if the item at i is not a ConversationDto.
        val c = items[i] as ConversationDto
        // Keyed on onOpen and c, so the click lambda is rebuilt only when either changes. A blank
        // name falls back to the phone number, and focusId stays empty.
        val open = remember(onOpen, c) {
            { onOpen(c.phone_number, c.name.ifBlank { c.phone_number }, "") }
        }
        ConversationRow(c, open)
        // Indented by ROW_DIVIDER_INSET so the line starts past the row's leading content.
        HorizontalDivider(
            modifier = Modifier.padding(start = ROW_DIVIDER_INSET),
            color = tokens.color.border,
        )
    }
}
