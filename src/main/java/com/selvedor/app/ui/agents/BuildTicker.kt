/*
 * Cycles buildLabel through buildSteps every 2600 ms until its coroutine is cancelled.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun buildTicker(
    buildSteps: List<String>,
    buildLabel: MutableState<String>,
) {
    var i = 0
    while (true) {
        // An empty buildSteps throws here, since the modulo divides by zero.
        buildLabel.value = buildSteps[i % buildSteps.size]
        i++
        delay(2600)
    }
}
