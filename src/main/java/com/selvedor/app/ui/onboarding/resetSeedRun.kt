/*
 * Resets the seed data through AuthClient and refreshes the seed state. It then sets either a
 * result note or a problem message, each with matching haptics.
 */
package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.MutableState
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.AuthProblem
import com.selvedor.app.data.SeedStateDto
import com.selvedor.app.ui.theme.Haptics

internal suspend fun resetSeedRun(
    rs: android.content.res.Resources,
    haptics: Haptics,
    seed: MutableState<SeedStateDto?>,
    seedProblem: MutableState<String>,
    resultNote: MutableState<String>,
    resetting: MutableState<Boolean>,
) {
    try {
        val r = AuthClient.resetSeed()
        // Show the new counts at once, then reload the full seed state.
        setSeed(seed, getSeed(seed)?.copy(counts = r.counts) ?: getSeed(seed))
        loadSeed(rs, seedProblem, seed)
        // The note uses the counts from the reset reply, not from the reloaded state.
        setResultNote(resultNote, rs.getString(R.string.onb_seed_done, countsSentence(r.counts, rs)))
        haptics.success()
    } catch (e: AuthProblem) {
        setSeedProblem(seedProblem, e.sentence)
        haptics.error()
    } catch (e: Throwable) {
        setSeedProblem(seedProblem, rs.getString(R.string.onb_seed_reset_failed))
        haptics.error()
    }
    // Runs after success and after both failure paths.
    setResetting(resetting, false)
}
