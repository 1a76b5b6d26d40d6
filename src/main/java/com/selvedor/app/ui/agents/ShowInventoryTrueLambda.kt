/*
 * Callback that writes true into the shared showInventory state, the counterpart of
 * ShowInventoryFalseLambda.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.MutableState

internal class ShowInventoryTrueLambda(private val showInventory: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showInventory.value = true
    }
}
