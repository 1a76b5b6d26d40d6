/*
 * Click handler that sends the chosen Vibe's key to onVibe.
 */
package com.selvedor.app.ui.agents

internal class VibeOptionPick(
    private val onVibe: (String) -> Unit,
    private val vibeOpt: Vibe,
) : () -> Unit {
    override fun invoke() {
        onVibe(vibeOpt.key)
    }
}
