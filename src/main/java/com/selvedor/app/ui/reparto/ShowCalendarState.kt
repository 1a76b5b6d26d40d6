/*
 * Creates a new Boolean state holder that always starts as false.
 */
package com.selvedor.app.ui.reparto

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ShowCalendarState : () -> MutableState<Boolean> {
    override fun invoke() = mutableStateOf(false)
}
