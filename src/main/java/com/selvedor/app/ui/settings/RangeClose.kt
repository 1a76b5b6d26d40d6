package com.selvedor.app.ui.settings

import androidx.compose.runtime.MutableState

/** Closes the inline range editor. */
private class RangeClose(private val rangeOpen: MutableState<Boolean>) : () -> Unit {
    /**
     * Only flips the shared flag; recomposition hides the range editor.
     */
    override fun invoke() {
        rangeOpen.value = false
    }
}
