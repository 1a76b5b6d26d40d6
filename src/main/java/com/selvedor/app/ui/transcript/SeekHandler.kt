package com.selvedor.app.ui.transcript

import androidx.compose.runtime.MutableState
import com.selvedor.app.ui.components.VoicePlayback

// Seeks the player to the chosen fraction and clears the drag state.
internal class SeekHandler(
    private val dragState: MutableState<Float?>,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // The seek happens before the drag is cleared, so the UI goes back to following the player
        // position.
        VoicePlayback.seekFraction(value)
        dragState.value = null
    }
}
