/*
 * Asks the server to remove a profile by its id, returning the profile list it sends back.
 */
package com.selvedor.app.ui.onboarding

private suspend fun removeSeedProfile(p: SeedProfileDto): SeedProfileListDto =
    SeedProfilesApi.remove(p.id)
