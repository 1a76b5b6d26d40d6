/*
 * Save handler that calls onSave only when not busy and the intake count is above zero; otherwise
 * the click does nothing.
 */
package com.selvedor.app.ui.importflow

private class IntakeSaveAction(val busy: Boolean, val intake: IntakeDto, val onSave: () -> Unit) :
    Function0<Unit> {
    override fun invoke() {
        if (!busy && intake.count > 0) onSave()
    }
}
