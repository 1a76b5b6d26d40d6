/*
 * Flips the Excel switch by writing the negation of its current value, then ticks haptics as
 * feedback.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.MutableState
import com.selvedor.app.ui.theme.Haptics

internal class ToggleExcelAction(
    private val haptics: Haptics,
    private val excelOn: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setExcelOn(excelOn, !isExcelOn(excelOn))
        haptics.tick()
    }
}
