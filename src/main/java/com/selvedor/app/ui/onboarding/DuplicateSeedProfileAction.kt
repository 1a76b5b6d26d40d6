package com.selvedor.app.ui.onboarding

import android.content.res.Resources

import androidx.compose.runtime.MutableState

import com.selvedor.app.R
import com.selvedor.app.ui.theme.Haptics

import kotlinx.coroutines.CoroutineScope

/** Names the copy from [p]'s name and calls the server to duplicate [p]. */
private fun duplicateSeedProfileAction(
    rs: Resources,
    p: SeedProfileDto,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    problem: MutableState<String>,
    note: MutableState<String>,
    haptics: Haptics,
    profiles: MutableState<List<SeedProfileDto>>,
) = {
    val copyName = rs.getString(R.string.seedp_copy_suffix, p.name)
    mutate(scope, busy, problem, note, haptics, profiles,
        rs, { duplicateSeedProfile(p, copyName) }, copyName)
}
