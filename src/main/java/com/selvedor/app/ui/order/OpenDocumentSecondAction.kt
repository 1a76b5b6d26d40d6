/*
 * Invoking this callback sets documentOpen to true; calling it again leaves it true.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState

private class OpenDocumentSecondAction(private val documentOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        documentOpen.value = true
    }
}
