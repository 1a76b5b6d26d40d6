/*
 * Saves the settings with default_columns replaced by the new list, then ticks haptics. Settings
 * are read when the action runs, so the copy keeps the other fields as they currently are.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.DispatchSettingsDto
import com.selvedor.app.data.ExcelColumnDto
import com.selvedor.app.ui.theme.Haptics
import kotlinx.coroutines.CoroutineScope

internal class ExcelColumnsChangeAction(
    private val haptics: Haptics,
    private val settings: MutableState<DispatchSettingsDto?>,
    private val scope: CoroutineScope,
) : (List<ExcelColumnDto>) -> Unit {
    override fun invoke(cols: List<ExcelColumnDto>) {
        saveSettings(scope, settings, currentSettings(settings).copy(default_columns = cols))
        haptics.tick()
    }
}
