package com.selvedor.app.ui

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.selvedor.app.R
import com.selvedor.app.ui.inbox.ConversationRow
import com.selvedor.app.ui.inbox.InboxViewModel
import com.selvedor.app.ui.profile.CustomerCardScreen
import com.selvedor.app.ui.settings.SettingsBar
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * customer/{phone}?name={name}: the customer's card. The name may be empty (the work inbox only
 * knows the phone); the card then shows the profile's name or the phone. "Open chat" goes to that
 * contact's conversation.
 */
@Composable
internal fun customerContent(nav: NavHostController) {
    // The arguments of the entry this destination was composed for, so a later navigation does
    // not hand it another entry's phone.
    val args = remember { nav.currentBackStackEntry?.arguments }
    // Missing arguments become empty strings. An empty name is left for the card to replace.
    CustomerCardScreen(
        phone = args?.getString("phone").orEmpty(),
        name = args?.getString("name").orEmpty(),
        onBack = { nav.popBackStack() },
        onOpenChat = { phone, name ->
            nav.navigate("conversation/" + Uri.encode(phone) + "/" + Uri.encode(name))
        },
    )
}

/** customers ("ver todos"): every customer with a chat, each row opening the customer's card. */
@Composable
internal fun customersContent(nav: NavHostController) {
    val t = tokens()
    // viewModel() is scoped to this back-stack entry, so this list has its own InboxViewModel
    // instance.
    val state by viewModel<InboxViewModel>().state.collectAsState()
    Column(Modifier.fillMaxSize().background(t.color.bg)) {
        SettingsBar(stringResource(R.string.inb_clientes)) { nav.popBackStack() }
        // weight(1f) gives the list the height left under the bar.
        LazyColumn(Modifier.weight(1f)) {
            // The empty note waits until loading ends, so it never shows before the first list
            // arrives.
            if (!state.loading && state.conversations.isEmpty()) {
                item { Text(stringResource(R.string.cust_none_yet), Modifier.padding(t.space.lg), t.color.muted, style = RocotoType.body) }
            }
            // Rows are keyed by phone, so phone numbers must be unique across conversations;
            // LazyColumn throws on duplicate keys.
            items(state.conversations, key = { it.phone_number }) { c ->
                ConversationRow(c) { nav.navigate("customer/" + Uri.encode(c.phone_number) + "?name=" + Uri.encode(c.name)) }
            }
        }
    }
}
