/*
 * Renders a row holding a time wheel for schedule_time. Each change of the wheel saves a copy of
 * the current settings with the new time.
 */
package com.selvedor.app.ui.agents

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selvedor.app.data.DispatchSettingsDto
import kotlinx.coroutines.CoroutineScope

internal class InsetScheduleContent(
    private val settings: MutableState<DispatchSettingsDto?>,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke(visibilityScope: AnimatedVisibilityScope) {
        InsetRow {
            // The settings are read again inside onTimeChange, so other edits made since this
            // composed are kept in the saved copy.
            TimeWheel(
                time = currentSettings(settings).schedule_time,
                onTimeChange = { t ->
                    saveSettings(scope, settings, currentSettings(settings).copy(schedule_time = t))
                },
            )
        }
    }
}
