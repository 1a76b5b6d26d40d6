/*
 * Renders the off-app list's explanatory sentence as a muted, small body-text item, with the
 * colour taken from the injected theme tokens.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

/** Muted note item in the off-app channel list. */
internal class OffAppSurfaceNote(private val t: RocotoTokens) {
    /**
     * As an extension on LazyItemScope, it can only be called from inside a lazy list item's
     * content.
     */
    @Composable
    fun LazyItemScope.Note() {
        Text(
            text = "When you approve an order, it goes out from here. Sage gets the delivery note; the customer gets a confirmation you review. Nothing sends on its own.",
            style = RocotoType.bodySm,
            color = t.color.muted,
        )
    }
}
