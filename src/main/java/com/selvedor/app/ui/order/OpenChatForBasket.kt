/*
 * Builds a no-argument callback that opens a chat for a shop basket, using its phone number and
 * customer name.
 */
package com.selvedor.app.ui.order

internal class OpenChatForBasket(
    private val onOpenChat: (String, String, String) -> Unit,
    private val item: BriefItem,
) : () -> Unit {
    override fun invoke() {
        // The item must be BriefItem.ShopCustom or the cast throws; the cast also smart-casts the
        // later item.basket read.
        onOpenChat(
            (item as BriefItem.ShopCustom).basket.phone_number,
            item.basket.customer_name,
            "",
        )
    }
}
