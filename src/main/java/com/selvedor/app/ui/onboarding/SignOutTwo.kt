/*
 * A private top-level class, usable only in this file; invoking it suspends on AuthClient.signOut.
 */
package com.selvedor.app.ui.onboarding

import com.selvedor.app.data.AuthClient

private class SignOutTwo {
    suspend operator fun invoke() {
        AuthClient.signOut()
    }
}
