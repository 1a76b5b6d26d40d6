/*
 * Options for tab switches: pop back to "home" saving its state, reuse the top entry, and restore
 * saved state.
 */
package com.selvedor.app.ui

import androidx.navigation.NavOptionsBuilder

internal object HomeTabNavOptions : (NavOptionsBuilder) -> Unit {

    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("home") {
            saveState = true
        }
        builder.launchSingleTop = true
        builder.restoreState = true
    }
}
