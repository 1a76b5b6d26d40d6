/*
 * Text-change callback that writes the family field's new value into its shared state.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.runtime.MutableState

private class EditRowFamilySetter(private val familyDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { setEditFamily(familyDelegate, it) }
}
