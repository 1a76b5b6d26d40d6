/*
 * Calls loadWizard with the same pass-through arguments as loadWizardForced. The only difference
 * is clampIndex = false, so the index is handled by loadWizard's unclamped path.
 */
package com.selvedor.app.ui.onboarding

import android.content.res.Resources

import androidx.compose.runtime.MutableState

import com.selvedor.app.data.WizardDto

private suspend fun loadWizardOnResume(
    token: String,
    onTokenGone: () -> Unit,
    resources: Resources,
    wizard: MutableState<WizardDto>,
    index: MutableState<Int>,
    loadProblem: MutableState<String>,
) = loadWizard(
    token = token,
    onTokenGone = onTokenGone,
    resources = resources,
    wizard = wizard,
    index = index,
    loadProblem = loadProblem,
    clampIndex = false,
)
