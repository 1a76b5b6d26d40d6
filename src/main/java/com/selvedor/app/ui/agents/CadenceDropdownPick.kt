/*
 * Click handler for one cadence entry in a dropdown, built with the shared open state.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.MutableState

internal class CadenceDropdownPick(
    private val onPick: (String) -> Unit,
    private val cad: Cadence,
    private val openDelegate: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Reports cad.id first, then writes false to the shared state.
     */
    override fun invoke() {
        onPick(cad.id)
        // Close the dropdown after a pick
        openDelegate.value = false
    }
}
