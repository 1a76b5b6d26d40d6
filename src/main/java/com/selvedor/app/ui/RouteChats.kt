package com.selvedor.app.ui

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selvedor.app.ui.conversation.ConversationScreen

/**
 * Route "conversation/{phone}/{name}?highlight={highlight}": the chat with one customer. The
 * arguments come from this destination's own back-stack entry (the owner NavHost provides), so a
 * chat fading out still reads its own phone while the next route comes in.
 */
@Composable
internal fun conversationContent(nav: NavHostController) {
    val entry = LocalViewModelStoreOwner.current as? NavBackStackEntry ?: nav.currentBackStackEntry
    val args = entry?.arguments
    // Missing arguments are passed as empty strings, never null. The order id is encoded so that a
    // '&' or '#' stays inside the query value.
    ConversationScreen(
        phone = args?.getString("phone").orEmpty(),
        name = args?.getString("name").orEmpty(),
        highlightId = args?.getString("highlight").orEmpty(),
        onBack = { nav.popBackStack() },
        // An order under review is edited on its page of the daily brief; the chat opens any
        // other in its order document.
        onOpenOrder = { order -> nav.navigate("brief?order=" + Uri.encode(order.id)) },
    )
}
