/*
 * Finishes a confirmation by clearing the saving flag, setting the just-confirmed flag, then
 * invoking the confirm callback with both flags already updated.
 */
package com.selvedor.app.ui.conversation

import androidx.compose.runtime.MutableState

private class ConfirmCompleteAction(
    private val onConfirm: () -> Unit,
    private val savingState: MutableState<Boolean>,
    private val justConfirmedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        savingState.value = false
        justConfirmedState.value = true
        onConfirm()
    }
}
