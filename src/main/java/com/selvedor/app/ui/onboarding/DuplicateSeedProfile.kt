package com.selvedor.app.ui.onboarding

/** Asks the server to duplicate [p] under [name]. */
internal suspend fun duplicateSeedProfile(p: SeedProfileDto, name: String): SeedProfileListDto =
    SeedProfilesApi.duplicate(p.id, name)
