/*
 * Calls loadWizard with clampIndex set to true and passes every other argument through unchanged.
 * The wizard, index and load problem go in as MutableState holders.
 */
package com.selvedor.app.ui.onboarding

import android.content.res.Resources

import androidx.compose.runtime.MutableState

import com.selvedor.app.data.WizardDto

private suspend fun loadWizardForced(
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
    clampIndex = true,
)
