/*
 * Stores the given string as recipient_email in a copy of the current settings and saves it, with
 * no haptic tick.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.DispatchSettingsDto
import kotlinx.coroutines.CoroutineScope

internal class SheetNameChangeAction(
    private val settings: MutableState<DispatchSettingsDto?>,
    private val scope: CoroutineScope,
) : (String) -> Unit {
    override fun invoke(name: String) {
        saveSettings(scope, settings, currentSettings(settings).copy(recipient_email = name))
    }
}
