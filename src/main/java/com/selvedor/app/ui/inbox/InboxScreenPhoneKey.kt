/*
 * Derives a conversation's item key from its phone number alone.
 */
package com.selvedor.app.ui.inbox

import com.selvedor.app.data.ConversationDto

internal object InboxScreenPhoneKey : (ConversationDto) -> Any? {
    override fun invoke(it: ConversationDto): Any? = it.phone_number
}
