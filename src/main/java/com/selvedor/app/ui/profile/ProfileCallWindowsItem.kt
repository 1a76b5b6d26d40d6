/*
 * Shows CallWindowsCard as a lazy list item, passing on the phone string it was built with.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ProfileCallWindowsItem(private val phone: String) {
    @Composable
    fun LazyItemScope.Content() {
        CallWindowsCard(phone = phone)
    }

}
