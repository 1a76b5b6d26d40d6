/*
 * Adapts shared mutable state into a lazy-list item that draws the exceptions section. Each
 * state's value is read during composition, so setting any of them recomposes the section.
 */
package com.selvedor.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.selvedor.app.data.ReviewItemDto

internal class ExceptionsItem(
    private val onOpenBrief: (String) -> Unit,
    private val loadedState: MutableState<Boolean>,
    private val reachableState: MutableState<Boolean>,
    private val reviewState: MutableState<List<ReviewItemDto>>,
    private val reloadKeyState: MutableState<Int>,
) {
    /**
     * Retry only increments the reload key, so 3 becomes 4. It loads nothing itself and only hands
     * a new key value to whatever observes that state.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) = ExceptionsSection(
        loaded = loadedState.value,
        reachable = reachableState.value,
        review = reviewState.value,
        onRetry = { reloadKeyState.value = reloadKeyState.value + 1 },
        onOpenRow = onOpenBrief,
    )
}
