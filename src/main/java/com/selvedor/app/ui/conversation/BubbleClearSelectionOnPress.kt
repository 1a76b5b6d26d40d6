/*
 * Turns a no-argument callback into a press handler taking an Offset.
 */
package com.selvedor.app.ui.conversation

import androidx.compose.ui.geometry.Offset

@Suppress("ClassName")
private class BubbleClearSelectionOnPress(private val onClearSelection: () -> Unit) : (Offset) -> Unit {
    /**
     * The offset is ignored.
     */
    override fun invoke(offset: Offset) { onClearSelection() }
}
