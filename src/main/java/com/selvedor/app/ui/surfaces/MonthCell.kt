/*
 * Draws one month's grid inside an animated month switch, reading shared month-offset and
 * selected-day state so only the displayed month keeps a selection.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.selvedor.app.ui.theme.Haptics

/** One month's grid — the selection shows only on the active month, today only at offset 0. */
internal class MonthCell(
    private val haptics: Haptics,
    private val monthOffset: MutableIntState,
    private val selectedDay: MutableState<Int?>,
) : @Composable (AnimatedContentScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        targetOffset: Int,
    ) {
        val md = ScheduleMock.month(targetOffset)
        // Both outgoing and incoming months compose during a transition, so only the one matching
        // monthOffset shows the selection.
        val sel = if (targetOffset == monthOffset.intValue) selectedDay.value else null
        val today = targetOffset == 0
        // Remembered per haptics instance, so the handler isn't rebuilt each recomposition.
        val onDay: (Int) -> Unit = remember(haptics) { DaySelected(haptics, selectedDay) }
        MonthGrid(md, sel, today, 18, onDay)
    }
}
