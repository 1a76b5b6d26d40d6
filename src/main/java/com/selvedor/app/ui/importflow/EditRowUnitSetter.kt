/*
 * Text-change callback that writes the unit field's new value into its shared state.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.runtime.MutableState

private class EditRowUnitSetter(private val unitDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { setEditUnit(unitDelegate, it) }
}
