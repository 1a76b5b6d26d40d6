/*
 * Callback that moves the date in the given state back one day, crossing month and year
 * boundaries.
 */
package com.selvedor.app.ui.reparto

import androidx.compose.runtime.MutableState
import java.time.LocalDate

private class PreviousDayAction(
    private val dayState: MutableState<LocalDate>,
) : () -> Unit {
    override fun invoke() { dayState.value = dayState.value.minusDays(1L) }
}
