/*
 * Holds pendingBusiness and rootState; calling the instance from a coroutine runs askTheGate with
 * both.
 */
package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.MutableState

internal class GateAskThree(
    private val pendingBusiness: MutableState<String?>,
    private val rootState: MutableState<RootState>,
) {
    suspend operator fun invoke() {
        askTheGate(pendingBusiness, rootState)
    }
}
