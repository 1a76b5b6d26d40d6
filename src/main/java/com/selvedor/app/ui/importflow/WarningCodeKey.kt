/*
 * Key selector returning a warning's code to identify warnings.
 */
package com.selvedor.app.ui.importflow

internal object WarningCodeKey : (IntakeWarningDto) -> Any? {
    override fun invoke(it: IntakeWarningDto) = it.code
}
