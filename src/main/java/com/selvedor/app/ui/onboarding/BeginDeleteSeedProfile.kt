package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.MutableState

/** Opens the delete confirmation for [p]. */
private fun beginDeleteSeedProfile(
    p: SeedProfileDto, deleting: MutableState<SeedProfileDto?>,
) = { deleting.value = p; Unit }
