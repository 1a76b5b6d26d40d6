/*
 * Chooses the top-level screen from a RootState kept in composition. It starts on a Warming
 * spinner, shows the door when there is no session, shows Stuck with a retry, or routes a Gated
 * answer by its gate string. Two effects move it: one finishes a sign-in redirect, the other
 * reacts to the signed-in flag. The business name typed at the door is kept in pendingBusiness
 * until a gate ask sends it.
 */
package com.selvedor.app.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.AuthProblem
import com.selvedor.app.ui.RocotoNav
import com.selvedor.app.ui.theme.tokens
import java.io.IOException
import kotlinx.coroutines.launch

/**
 * The root: the door without a session, then wherever the gate sends the user — the waiting
 * room, the set-up wizard, or the app itself.
 */
@Composable
fun RocotoRoot(startChat: Pair<String, String>?, authRedirect: String?) {
    // Warming is the first state, so a spinner shows until the signed-in effect decides between
    // the door and the gate.
    val rootState = remember { mutableStateOf<RootState>(RootState.Warming) }
    val pendingBusiness = remember { mutableStateOf<String?>(null) }
    var problem by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Read once per composition; the effect keyed on it restarts only when this value differs from
    // the last composition's.
    val signedIn = AuthClient.signedIn

    // A sign-in redirect (Google) opens the session; its failure is shown at the door.
    LaunchedEffect(authRedirect) {
        val url = authRedirect ?: return@LaunchedEffect
        // busy drives the door's waiting state during the exchange. An AuthProblem shows its
        // sentence and an IOException shows its message, or an empty line when the message is
        // null.
        busy = true
        try {
            AuthClient.completeOAuth(url)
        } catch (error: AuthProblem) {
            problem = error.sentence
        } catch (error: IOException) {
            problem = error.message.orEmpty()
        }
        busy = false
    }
    // Signing in or out moves the root: no session is the door, a session asks the gate.
    LaunchedEffect(signedIn) {
        // With a session the gate is asked and its answer replaces the root state; without one the
        // door shows directly.
        if (signedIn) GateAskOne(pendingBusiness, rootState)() else rootState.value = RootState.Door
    }

    when (val state = rootState.value) {
        RootState.Warming -> OnbPage { Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { OnbSpinner() } }
        is RootState.Stuck -> OnbPage {
            val t = tokens()
            Column(
                Modifier.fillMaxSize().padding(t.space.lg),
                verticalArrangement = Arrangement.spacedBy(t.space.md, Alignment.CenterVertically),
            ) {
                OnbProblem(state.message)
                OnbPrimary(stringResource(R.string.act_retry)) {
                    // Warming is set before asking, so the spinner replaces the error text while
                    // the retry runs.
                    rootState.value = RootState.Warming
                    scope.launch { GateAskThree(pendingBusiness, rootState)() }
                }
            }
        }
        // The business name from sign-up waits here for the next gate ask. The external problem is
        // cleared once the door reports it has shown it.
        RootState.Door -> AuthScreen(busy = busy, externalProblem = problem, onProblemShown = { problem = "" }) { business ->
            pendingBusiness.value = business
        }
        is RootState.Gated -> when (state.gate.gate) {
            "waiting" -> WaitingRoom(
                waiting = state.gate.waiting,
                lead = state.gate.lead,
                onRefresh = { GateAskTwo(pendingBusiness, rootState)() },
                onSignOut = { scope.launch { SignOutOne()() } },
            )
            "wizard" -> WizardScreen(
                token = state.gate.wizard?.token.orEmpty(),
                onFinished = { scope.launch { GateAskObserver(pendingBusiness, rootState).invoke() } },
                onTokenGone = { scope.launch { GateAskObserver(pendingBusiness, rootState).invoke() } },
            )
            else -> RocotoNav(startChat)
        }
    }
}
