/*
 * Function object that hides the company editor by clearing the Compose open flag it was given.
 */
package com.selvedor.app.ui.settings

import androidx.compose.runtime.MutableState

/** Closes the inline company editor. */
private class CompanyClose(private val companyOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        companyOpen.value = false
    }
}
