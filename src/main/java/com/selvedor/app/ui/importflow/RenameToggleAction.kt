/*
 * Binds one rename entry to the toggle callback as a click handler.
 */
package com.selvedor.app.ui.importflow

internal class RenameToggleAction(
    private val onToggleRename: (RenameDto) -> Unit,
    private val r: RenameDto,
) : () -> Unit {
    override fun invoke() { onToggleRename(r) }
}
