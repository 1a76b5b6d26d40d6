/*
 * Switches the confirming flag on by passing true to setConfirming.
 */
package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.MutableState

internal fun armConfirming(confirming: MutableState<Boolean>) {
    setConfirming(confirming, true)
}
