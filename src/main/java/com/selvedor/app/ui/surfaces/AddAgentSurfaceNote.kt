/*
 * Renders one fixed explanatory sentence as a muted, small body-text item in a lazy list, with the
 * colour taken from the supplied theme tokens.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

/** Muted intro note item in the add-agent list. */
internal class AddAgentSurfaceNote(private val t: RocotoTokens) {
    /**
     * As an extension on LazyItemScope, it can only be called inside a lazy list item's content.
     */
    @Composable
    fun LazyItemScope.Note() {
        Text(
            text = "Rocoto is your order-taking employee — he reads every order and shows you what he did before it goes anywhere.",
            style = RocotoType.bodySm,
            color = t.color.muted,
        )
    }
}
