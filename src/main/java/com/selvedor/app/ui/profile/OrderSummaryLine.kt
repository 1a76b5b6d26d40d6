/*
 * Formats an order line as quantity, unit and item text.
 */
package com.selvedor.app.ui.profile

import com.selvedor.app.data.OrderLineDto

private object OrderSummaryLine : (OrderLineDto) -> CharSequence {
    override fun invoke(p1: OrderLineDto): CharSequence {
        val qty = numO(p1.qty)
        val unit = p1.unit
        // A blank item name falls back to the line's raw_text.
        val item = (if (p1.item.isNotBlank()) p1.item else p1.raw_text)
        // trim drops the space left over when leading or trailing parts are empty.
        return "$qty$unit $item".trim()
    }
}
