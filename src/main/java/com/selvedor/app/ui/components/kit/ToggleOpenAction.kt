package com.selvedor.app.ui.components.kit

import androidx.compose.runtime.MutableState

/**
 * Alterna el estado `open` de la vista previa de PeekCard.
 */
internal class ToggleOpenAction(private val open: MutableState<Boolean>) : () -> Unit {
    /**
     * Each call flips the current value, so two calls in a row bring the preview back to where it
     * started.
     */
    override fun invoke() {
        open.value = !open.value
    }
}
