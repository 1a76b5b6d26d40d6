/*
 * An action that sets the shared voiceOpen state to true each time it runs.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.MutableState

internal class OpenVoiceAction(
    private val voiceOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        voiceOpen.value = true
    }
}
