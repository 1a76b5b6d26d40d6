/*
 * Key selector returning a row's n field to identify rows.
 */
package com.selvedor.app.ui.importflow

internal object IntakeRowKey : (IntakeRowDto) -> Any? {
    override fun invoke(it: IntakeRowDto) = it.n
}
