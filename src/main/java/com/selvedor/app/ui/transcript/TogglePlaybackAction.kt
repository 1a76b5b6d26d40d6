package com.selvedor.app.ui.transcript

import android.content.Context
import com.selvedor.app.ui.components.VoicePlayback

// Toggles playback of this recording.
internal class TogglePlaybackAction(
    private val ctx: Context,
    private val audioUrl: String,
) : () -> Unit {
    override fun invoke() {
        // The same call starts or pauses this URL, depending on the player's state.
        VoicePlayback.toggle(ctx, audioUrl)
    }
}
