package com.selvedor.app.ui.inbox

import com.selvedor.app.data.ConversationDto

/** Clave de una conversación en los resultados de búsqueda. */
internal object InboxSearchConversationKey : (ConversationDto) -> String {
    /**
     * The "c-" prefix keeps conversation keys apart from message keys.
     */
    override fun invoke(c: ConversationDto): String = "c-${c.phone_number}"
}
