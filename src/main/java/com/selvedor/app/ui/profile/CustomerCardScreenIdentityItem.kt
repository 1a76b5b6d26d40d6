/*
 * Renders the identity card in a lazy list item from the name, phone, current profile and dossier
 * ficha text, and gives it an open-chat action bound to this customer.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.selvedor.app.data.CustomerCardDto
import com.selvedor.app.data.CustomerProfileDto

private class CustomerCardScreenIdentityItem(
    private val displayName: String,
    private val phone: String,
    private val onOpenChat: (String, String) -> Unit,
    private val profile: MutableState<CustomerProfileDto>,
    private val dossier: MutableState<CustomerCardDto?>,
) {
    @Composable
    fun Item(item: LazyItemScope) {
        IdentityCard(
            displayName = displayName,
            phone = phone,
            profile = profile.value,
            fichaText = dossier.value?.ficha.orEmpty(),
            onOpenChat = remember(onOpenChat, phone, displayName) {
                CustomerCardScreenOpenChatHandler(onOpenChat, phone, displayName)
            },
        )
    }
}
