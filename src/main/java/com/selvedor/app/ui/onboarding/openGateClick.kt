/*
 * Starts an open gate change from a click without blocking the caller.
 */
package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.MutableState
import com.selvedor.app.ui.theme.Haptics
import kotlinx.coroutines.launch

internal fun openGateClick(
    scope: kotlinx.coroutines.CoroutineScope,
    modeBusy: MutableState<Boolean>,
    haptics: Haptics,
    mode: MutableState<String>,
    rs: android.content.res.Resources,
    seedProblem: MutableState<String>,
) {
    // The flag is set before launching, so busy shows at once. openGateChange clears it.
    setModeBusy(modeBusy, true)
    scope.launch { openGateChange(haptics, mode, rs, seedProblem, modeBusy) }
}
