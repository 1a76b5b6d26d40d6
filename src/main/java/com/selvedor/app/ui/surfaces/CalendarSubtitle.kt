/*
 * Renders a fixed, muted caption as a lazy-list item, explaining the today ring, selected-day fill
 * and delivery dots.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

/**
 * Implements the composable item-content type, so an instance can be passed where a LazyItemScope
 * lambda is expected.
 */
internal class CalendarSubtitle(private val tokens: RocotoTokens) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(
            "The delivery calendar. Today wears a ring; the chosen day fills with ink." +
                " The dots are scheduled deliveries.",
            color = tokens.color.muted,
            style = RocotoType.bodySm,
        )
    }
}
