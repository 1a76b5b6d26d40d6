/*
 * Holds pendingBusiness and rootState and forwards both to askTheGate; invoke isn't an operator,
 * so call it by name.
 */
package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.MutableState

internal class GateAskObserver(
    private val pendingBusiness: MutableState<String?>,
    private val rootState: MutableState<RootState>,
) {
    suspend fun invoke() {
        askTheGate(pendingBusiness, rootState)
    }
}
