/*
 * Steps the shown month forward by one and fires a tick haptic.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.runtime.MutableIntState
import com.selvedor.app.ui.theme.Haptics

/** Next-month click handler. */
internal class NextMonthClick(
    private val haptics: Haptics,
    private val monthOffset: MutableIntState,
    private val lastOffset: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Copied before the increment, so lastOffset keeps the prior value.
        lastOffset.intValue = monthOffset.intValue
        monthOffset.intValue = monthOffset.intValue + 1
        haptics.tick()
    }
}
