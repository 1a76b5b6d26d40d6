/*
 * Keys a message hit as m- plus its id, apart from c- conversation keys.
 */
package com.selvedor.app.ui.inbox

import com.selvedor.app.data.SearchHitDto

internal object InboxSearchMessageKey : (SearchHitDto) -> String {
    override fun invoke(m: SearchHitDto): String = "m-${m.id}"
}
