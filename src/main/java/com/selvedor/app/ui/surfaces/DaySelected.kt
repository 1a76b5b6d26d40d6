package com.selvedor.app.ui.surfaces

import androidx.compose.runtime.MutableState
import com.selvedor.app.ui.theme.Haptics

/** Day cell tap handler — sets the selected day and fires a tick haptic. */
internal class DaySelected(
    private val haptics: Haptics,
    private val selectedDay: MutableState<Int?>,
) : (Int) -> Unit {
    /**
     * Tapping the already selected day sets the same value again and still ticks.
     */
    override fun invoke(day: Int) {
        selectedDay.value = day
        haptics.tick()
    }
}
