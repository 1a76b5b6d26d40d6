/*
 * Wraps one tracker suggestion as a lazy-list item that shows its card and reports each chosen
 * action.
 */
package com.selvedor.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class SuggestionItem(
    private val suggestion: TrackerSuggestion,
    private val onSuggestionAction: (TrackerSuggestion, SuggestionAction) -> Unit,
) {
    /**
     * The lambda pairs each action with the captured suggestion, so the shared handler knows which
     * card sent it.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) = SuggestionCard(
        suggestion = suggestion,
        onAction = { action -> onSuggestionAction(suggestion, action) },
    )
}
