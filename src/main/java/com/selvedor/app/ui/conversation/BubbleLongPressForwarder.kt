package com.selvedor.app.ui.conversation

import androidx.compose.ui.geometry.Offset

// The press position is ignored; the press only triggers the callback.
@Suppress("ClassName")
private class BubbleLongPressForwarder(private val onLongPress: () -> Unit) : (Offset) -> Unit {
    /**
     * Offset is discarded, so every long press behaves the same wherever it lands.
     */
    override fun invoke(offset: Offset) { onLongPress() }
}
