/*
 * Text-change callback that writes the name field's new value into its shared state.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.runtime.MutableState

private class EditRowNameSetter(private val nameDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { setEditName(nameDelegate, it) }
}
