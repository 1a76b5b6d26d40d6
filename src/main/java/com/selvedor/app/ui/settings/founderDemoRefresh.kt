/*
 * Asks the repository to refresh the sample data, with one toast before the call and another
 * reporting success or failure.
 */
package com.selvedor.app.ui.settings

import android.content.Context
import com.selvedor.app.data.RocotoRepository

internal suspend fun reseedSampleData(
    ctx: Context,
    repo: RocotoRepository,
) {
    showToast(ctx, "Recargando…")
    kotlin.runCatching { repo.adminSeedRefresh() }.onSuccess {
        showToast(ctx, "Datos recargados")
    }.onFailure {
        showToast(ctx, "No se ha podido recargar")
    }
}
