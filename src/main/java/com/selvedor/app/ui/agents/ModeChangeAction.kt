/*
 * Saves the settings with the given mode string, then ticks haptics. The string is stored as
 * given, and no check is made against a set of allowed modes.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.DispatchSettingsDto
import com.selvedor.app.ui.theme.Haptics
import kotlinx.coroutines.CoroutineScope

internal class ModeChangeAction(
    private val haptics: Haptics,
    private val settings: MutableState<DispatchSettingsDto?>,
    private val scope: CoroutineScope,
) : (String) -> Unit {
    override fun invoke(mode: String) {
        saveSettings(scope, settings, currentSettings(settings).copy(mode = mode))
        haptics.tick()
    }
}
