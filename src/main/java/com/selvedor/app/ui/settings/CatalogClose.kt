/*
 * Function object that hides the catalogue editor by clearing the Compose open flag it was given.
 */
package com.selvedor.app.ui.settings

import androidx.compose.runtime.MutableState

/** Closes the inline catalogue editor. */
private class CatalogClose(private val catalogOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        catalogOpen.value = false
    }
}
