/*
 * Renders one card in a lazy list item, holding a single profile row with a settings icon, a
 * title, a subtitle and a chevron. Tapping the row calls the callback given to the constructor.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R

// Profile entry that opens the chat settings.
internal class ChatSettingsItem(private val onOpenChatSettings: () -> Unit) {
    @Composable
    fun LazyItemScope.Content() {
        Card {
            // The chevron flag and the click go to ProfileRow, and the navigation itself is left
            // to whoever supplies onOpenChatSettings.
            ProfileRow(Icons.Outlined.Settings, stringResource(R.string.conv_chat_settings), stringResource(R.string.prof_chat_settings_d),
                chevron = true, onClick = onOpenChatSettings)
        }
    }

}
