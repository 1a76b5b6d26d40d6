package com.selvedor.app.ui.onboarding

/** Asks the server to make [target] the active profile. */
private suspend fun activateSeedProfile(target: SeedProfileDto): SeedProfileListDto =
    SeedProfilesApi.activate(target.id)
