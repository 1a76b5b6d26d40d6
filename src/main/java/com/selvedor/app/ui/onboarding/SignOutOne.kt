/*
 * Suspending callable whose operator invoke runs AuthClient.signOut from a coroutine.
 */
package com.selvedor.app.ui.onboarding

import com.selvedor.app.data.AuthClient

internal class SignOutOne {
    suspend operator fun invoke() {
        AuthClient.signOut()
    }
}
