/*
 * Same behaviour as DragChangeHandler: it overwrites the shared state with each fraction until
 * SeekHandler clears it.
 */
package com.selvedor.app.ui.transcript

import androidx.compose.runtime.MutableState

// Stores the current drag fraction.
internal class DragUpdateHandler(
    private val dragState: MutableState<Float?>,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        dragState.value = value
    }
}
