package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Opens the confirmation dialog for [p] and fetches its preview. Resets the dialog's state first. */
private fun confirmAndPreviewSeedProfile(
    scope: CoroutineScope,
    confirming: MutableState<SeedProfileDto?>,
    preview: MutableState<SeedSwitchPreviewDto?>,
    problem: MutableState<String>,
    note: MutableState<String>,
    p: SeedProfileDto,
) = {
    confirming.value = p
    preview.value = null
    problem.value = ""
    note.value = ""
    scope.launch { previewSeedProfile(p, preview) }
    Unit
}
