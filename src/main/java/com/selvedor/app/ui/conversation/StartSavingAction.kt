/*
 * Sets the shared saving flag to true; StopSavingAction and ConfirmCompleteAction clear it again.
 */
package com.selvedor.app.ui.conversation

import androidx.compose.runtime.MutableState

private class StartSavingAction(
    private val savingState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        savingState.value = true
    }
}
