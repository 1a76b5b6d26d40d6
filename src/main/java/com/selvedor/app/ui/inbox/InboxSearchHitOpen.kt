/*
 * Opens a search hit's conversation focused on its message id. It passes the phone number as the
 * name when the name is blank.
 */
package com.selvedor.app.ui.inbox

import com.selvedor.app.data.SearchHitDto

internal class InboxSearchHitOpen(
    private val onOpen: (phone: String, name: String, focusId: String) -> Unit,
    private val m: SearchHitDto,
) : () -> Unit {
    override fun invoke() {
        onOpen(m.phone_number, m.name.ifBlank { m.phone_number }, m.id)
    }
}
