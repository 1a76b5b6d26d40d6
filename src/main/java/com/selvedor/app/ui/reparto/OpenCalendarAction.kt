/*
 * Callback that sets the given Boolean state to true and never sets it back to false.
 */
package com.selvedor.app.ui.reparto

import androidx.compose.runtime.MutableState

private class OpenCalendarAction(
    private val showCalendarState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showCalendarState.value = true }
}
