package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState

/** Marks the footer as saving. */
internal class SaveFooterSetSaving(private val saving: MutableState<Boolean>) : () -> Unit {
    /**
     * Setting the shared state rather than a copy lets every reader of it recompose into the
     * saving look.
     */
    override fun invoke() {
        saving.value = true
    }
}
