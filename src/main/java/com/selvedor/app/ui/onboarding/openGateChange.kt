/*
 * Asks AuthClient to switch the gate to open mode and reports the outcome into the shared
 * onboarding state.
 */
package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.MutableState
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.AuthProblem
import com.selvedor.app.ui.theme.Haptics

internal suspend fun openGateChange(
    haptics: Haptics,
    mode: MutableState<String>,
    rs: android.content.res.Resources,
    seedProblem: MutableState<String>,
    modeBusy: MutableState<Boolean>,
) {
    // The displayed mode comes from the reply. A failure shows the AuthProblem's sentence, or a
    // fallback string if it is not an AuthProblem.
    runCatching { AuthClient.setGateMode("open") }
        .onSuccess { setMode(mode, it.mode); haptics.tap() }
        .onFailure { setSeedProblem(seedProblem, (it as? AuthProblem)?.sentence ?: rs.getString(R.string.onb_gate_change_failed)) }
    // Runs after either outcome, which clears the busy flag that the click set.
    setModeBusy(modeBusy, false)
}
