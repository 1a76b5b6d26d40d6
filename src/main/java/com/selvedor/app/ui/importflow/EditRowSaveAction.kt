/*
 * Turns the edit form's four text states into one save call, comparing trimmed values against the
 * row so that unchanged fields arrive as null.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.runtime.MutableState

private class EditRowSaveAction(
    private val onSave: (String?, String?, String?, String?, Boolean) -> Unit,
    private val row: IntakeRowDto,
    private val nameDelegate: MutableState<String>,
    private val familyDelegate: MutableState<String>,
    private val unitDelegate: MutableState<String>,
    private val priceDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // A blank name stops the save here, so onSave is not called at all.
        if (getEditName(nameDelegate).isBlank()) return
        val nm = getEditName(nameDelegate).trim()
        val fa = getEditFamily(familyDelegate).trim()
        val un = getEditUnit(unitDelegate).trim()
        // Price is never compared with row.price, so any non-blank price is sent again; for "
        // 4.50 " the call receives "4.50" and false.
        val pr = getEditPrice(priceDelegate).trim()
        // Only changed fields are passed on; the flag asks to clear a price the user emptied.
        onSave(
            nm.takeIf { it != row.name },
            fa.takeIf { it != row.family },
            un.takeIf { it != row.unit },
            pr.takeIf { it.isNotBlank() },
            getEditPrice(priceDelegate).isBlank() && row.price != null,
        )
    }
}
