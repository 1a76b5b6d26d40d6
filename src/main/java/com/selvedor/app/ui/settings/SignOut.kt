package com.selvedor.app.ui.settings

import com.selvedor.app.data.AuthClient

/**
 * Private to this file, so only code in this file can call it.
 */
private suspend fun signOut() {
    AuthClient.signOut()
}
