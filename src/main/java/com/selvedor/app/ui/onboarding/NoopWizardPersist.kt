/*
 * A WizardDto persist callback that ignores the value it receives.
 */
package com.selvedor.app.ui.onboarding

import com.selvedor.app.data.WizardDto

private object NoopWizardPersist : (WizardDto) -> Unit {
    override fun invoke(dto: WizardDto) {
        // Does nothing.
    }
}
