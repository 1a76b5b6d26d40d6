/*
 * Calling the instance from a coroutine passes its pendingBusiness and rootState to the suspending
 * askTheGate.
 */
package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.MutableState

internal class GateAskTwo(
    private val pendingBusiness: MutableState<String?>,
    private val rootState: MutableState<RootState>,
) {
    suspend operator fun invoke() {
        askTheGate(pendingBusiness, rootState)
    }
}
