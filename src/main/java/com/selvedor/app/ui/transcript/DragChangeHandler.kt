/*
 * Writes each reported drag fraction into shared nullable state, which SeekHandler resets to null
 * after seeking.
 */
package com.selvedor.app.ui.transcript

import androidx.compose.runtime.MutableState

// Stores the current drag fraction.
internal class DragChangeHandler(
    private val dragState: MutableState<Float?>,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        dragState.value = value
    }
}
