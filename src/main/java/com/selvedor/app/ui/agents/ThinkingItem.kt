package com.selvedor.app.ui.agents

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The scope parameter is unused; the dots always show the current build label.
 */
internal class ThinkingItem(
    private val buildLabel: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ThinkingDots(buildLabel.value)
    }
}
