/*
 * Flips a shared expanded flag on each call, so two calls restore the original value.
 */
package com.selvedor.app.ui.conversation

import androidx.compose.runtime.MutableState

private class ExpandToggleAction(
    private val expandedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expandedState.value = !expandedState.value
    }
}
