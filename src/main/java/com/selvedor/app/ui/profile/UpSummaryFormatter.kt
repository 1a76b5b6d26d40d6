/*
 * Turns one order line into a short summary of quantity, unit and item, using raw_text when the
 * item is blank.
 */
package com.selvedor.app.ui.profile

import com.selvedor.app.ES
import com.selvedor.app.data.OrderLineDto

internal object UpSummaryFormatter : Function1<OrderLineDto, CharSequence> {
    override fun invoke(it: OrderLineDto): CharSequence {
        var value3: String
        // Whole quantities are shown without decimals.
        if (it.qty == it.qty.toLong().toDouble()) {
            value3 = it.qty.toLong().toString()
        } else {
            // A fractional quantity keeps one decimal, formatted with ES, so 1.5 keeps its single
            // decimal digit.
            value3 = String.format(ES, "%.1f", it.qty)
        }
        val item: CharSequence = it.item
        // The unit is joined to the number with no space, and trim removes the trailing space left
        // when the name text is empty.
        return (value3 + it.unit + " " + (if (item.isBlank()) it.raw_text else item).toString()).trim()
    }
}
