/*
 * Binds one row to the edit callback as a no-argument click handler.
 */
package com.selvedor.app.ui.importflow

internal class EditRowAction(
    private val onEditRow: (IntakeRowDto) -> Unit,
    private val row: IntakeRowDto,
) : () -> Unit {
    override fun invoke() { onEditRow(row) }
}
