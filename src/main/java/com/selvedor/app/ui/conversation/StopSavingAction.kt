/*
 * Sets the shared saving flag back to false, undoing StartSavingAction without confirming
 * anything.
 */
package com.selvedor.app.ui.conversation

import androidx.compose.runtime.MutableState

private class StopSavingAction(
    private val savingState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        savingState.value = false
    }
}
