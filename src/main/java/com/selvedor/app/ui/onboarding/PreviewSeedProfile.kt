package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.MutableState

/** Fetches the server's switch preview for [p] into [preview]; a failed fetch leaves it null. */
internal suspend fun previewSeedProfile(p: SeedProfileDto, preview: MutableState<SeedSwitchPreviewDto?>) {
    // Any exception, not just network failure, becomes null, so the dialog cannot tell a failure
    // from a preview still loading.
    preview.value = runCatching { SeedProfilesApi.preview(p.id) }.getOrNull()
}
