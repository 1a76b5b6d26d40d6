/*
 * Saves the location-seed setting, and if that call throws, sets locSeed back to !on.
 */
package com.selvedor.app.ui.settings

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.RocotoRepository

internal suspend fun locationSeedChange(
    repo: RocotoRepository,
    on: Boolean,
    locSeed: MutableState<Boolean>,
) {
    kotlin.runCatching { repo.setLocationSeed(on) }.onFailure { locSeed.value = !on }
}
