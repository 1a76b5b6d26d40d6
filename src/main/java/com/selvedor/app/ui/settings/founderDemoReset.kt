/*
 * Resets the data through the repository and reports the outcome in a toast, catching any
 * exception instead of rethrowing it.
 */
package com.selvedor.app.ui.settings

import android.content.Context
import com.selvedor.app.data.RocotoRepository

internal suspend fun resetDemoData(
    repo: RocotoRepository,
    ctx: Context,
) {
    kotlin.runCatching { repo.adminReset() }.onSuccess {
        showToast(ctx, "Vuelto al estado inicial")
    }.onFailure {
        showToast(ctx, "No se ha podido reiniciar")
    }
}
