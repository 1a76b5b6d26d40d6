/*
 * Turns demo seed data on or off through the repository, shows a toast before and after, and sets
 * the switch back if the call fails.
 */
package com.selvedor.app.ui.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import com.selvedor.app.data.RocotoRepository

internal suspend fun demoSeedChange(
    on: Boolean,
    ctx: Context,
    repo: RocotoRepository,
    demoSeed: MutableState<Boolean>,
    demoBusy: MutableState<Boolean>,
) {
    showToast(ctx, if (on) "Cargando datos de demo…" else "Ocultando datos de demo…")
    kotlin.runCatching { repo.setDemoSeed(on) }.onSuccess {
        showToast(ctx, if (on) "Demo activada" else "Demo desactivada")
    }.onFailure {
        // Sets the switch back to !on because setDemoSeed threw.
        demoSeed.value = !on
        showToast(ctx, "No se ha podido")
    }
    // This runs after either outcome because runCatching does not rethrow.
    demoBusy.value = false
}
