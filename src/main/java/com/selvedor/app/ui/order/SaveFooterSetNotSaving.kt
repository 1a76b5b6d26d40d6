package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState

/** Marks the footer as no longer saving. */
internal class SaveFooterSetNotSaving(private val saving: MutableState<Boolean>) : () -> Unit {
    /**
     * Resets the same state that SaveFooterSetSaving sets, so the footer can accept another save.
     */
    override fun invoke() {
        saving.value = false
    }
}
