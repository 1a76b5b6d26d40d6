/*
 * Inverts the held expanded flag on each call, the same toggle that ExpandToggleAction performs.
 */
package com.selvedor.app.ui.conversation

import androidx.compose.runtime.MutableState

private class ToggleBarExpandAction(
    private val expandedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expandedState.value = !expandedState.value
    }
}
