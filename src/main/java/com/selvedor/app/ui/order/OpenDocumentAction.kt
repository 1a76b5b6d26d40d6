/*
 * No-argument callback that sets the shared documentOpen flag to true when invoked.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState

private class OpenDocumentAction(private val documentOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        documentOpen.value = true
    }
}
