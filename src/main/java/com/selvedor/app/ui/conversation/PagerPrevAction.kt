/*
 * Animates the pager from the page captured at construction to the one before it, in the given
 * scope. When the captured page is 0 it does nothing, so page 3 always goes to 2.
 */
package com.selvedor.app.ui.conversation

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PagerPrevAction(
    private val page: Int,
    private val scope: CoroutineScope,
    private val pager: PagerState,
) : () -> Unit {
    override fun invoke() {
        if (page > 0) scope.launch { pager.animateScrollToPage(page - 1) }
    }
}
