package com.selvedor.app.ui.profile

/**
 * Binds phone and displayName so that a no-argument click calls onOpenChat with them, phone first.
 */
internal class CustomerCardScreenOpenChatHandler(
    private val onOpenChat: (String, String) -> Unit,
    private val phone: String,
    private val displayName: String,
) : () -> Unit {
    override fun invoke() {
        onOpenChat(phone, displayName)
    }
}
