/*
 * Callback that writes false into the shared showInventory state, so anything reading it
 * recomposes.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.MutableState

internal class ShowInventoryFalseLambda(private val showInventory: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showInventory.value = false
    }
}
