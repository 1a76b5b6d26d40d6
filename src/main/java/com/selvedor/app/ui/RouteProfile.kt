package com.selvedor.app.ui

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.selvedor.app.ui.profile.CustomerCardScreen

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
    CustomerCardScreen(
        phone = args?.getString("phone").orEmpty(),
        name = args?.getString("name").orEmpty(),
        onBack = { nav.popBackStack() },
        onOpenChat = { phone, name ->
            nav.navigate("conversation/" + Uri.encode(phone) + "/" + Uri.encode(name))
        },
    )
}
