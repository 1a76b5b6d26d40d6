/*
 * Callback that moves the date in the given state forward one day, rolling over month and year
 * ends.
 */
package com.selvedor.app.ui.reparto

import androidx.compose.runtime.MutableState
import java.time.LocalDate

private class NextDayAction(
    private val dayState: MutableState<LocalDate>,
) : () -> Unit {
    override fun invoke() { dayState.value = dayState.value.plusDays(1L) }
}
