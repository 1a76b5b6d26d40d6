package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.AuthProblem
import kotlinx.coroutines.CancellationException

/**
 * Asks the gate where the signed-in user goes and writes the answer to [rootState]: the verdict
 * as Gated, the door once the session is gone, Stuck with a sentence otherwise. The business name
 * typed at sign-up goes with the first ask that succeeds, then [pendingBusiness] is cleared.
 */
internal suspend fun askTheGate(pendingBusiness: MutableState<String?>, rootState: MutableState<RootState>) {
    try {
        val gate = AuthClient.gate(business = pendingBusiness.value)
        // Cleared only after a successful ask, so a failed one retries with the same business
        // name.
        pendingBusiness.value = null
        rootState.value = RootState.Gated(gate)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // If the session is gone after the failure, the user is sent to the door rather than shown
        // an error.
        rootState.value = if (AuthClient.session == null) RootState.Door
        else RootState.Stuck((e as? AuthProblem)?.sentence ?: "No hemos podido comprobar tu acceso. Vuelve a intentarlo.")
    }
}
