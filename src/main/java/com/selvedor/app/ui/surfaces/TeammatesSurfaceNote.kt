/*
 * Renders the teammates list's explanatory sentence as a muted, small body-text item, with the
 * colour taken from the injected theme tokens.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

/** The "your team shares the inbox" note in the teammates list. */
internal class TeammatesSurfaceNote(private val t: RocotoTokens) {
    /**
     * As an extension on LazyItemScope, it can only be used inside a lazy list item.
     */
    @Composable
    fun LazyItemScope.Note() {
        Text(
            text = "Your team shares the same inbox. Each person has a role — who approves, who only watches. The agent never contacts the customer; you do.",
            style = RocotoType.bodySm,
            color = t.color.muted,
        )
    }
}
