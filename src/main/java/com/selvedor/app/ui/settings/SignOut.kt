package com.selvedor.app.ui.settings

import com.selvedor.app.data.AuthClient

/**
 * Internal, so the settings screen (another file) can call it.
 */
internal suspend fun signOut() {
    AuthClient.signOut()
}
