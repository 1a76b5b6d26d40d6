package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.MutableState

/** Consults the gate to decide where the user goes next. */
internal class GateAskOne(
    private val pendingBusiness: MutableState<String?>,
    private val rootState: MutableState<RootState>,
) {
    /**
     * Each call asks the gate again, so repeated calls may update rootState again.
     */
    suspend operator fun invoke() {
        askTheGate(pendingBusiness, rootState)
    }
}
