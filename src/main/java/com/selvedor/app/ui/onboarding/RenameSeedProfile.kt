/*
 * Asks the server to give a profile a new name by its id, returning the resulting profile list.
 */
package com.selvedor.app.ui.onboarding

private suspend fun renameSeedProfile(p: SeedProfileDto, name: String): SeedProfileListDto =
    SeedProfilesApi.rename(p.id, name)
