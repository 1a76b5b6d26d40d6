/*
 * A DisposableEffectResult whose dispose does nothing, for effects with no cleanup.
 */
package com.selvedor.app.ui.onboarding

import androidx.compose.runtime.DisposableEffectResult

private class EmptyDisposable : DisposableEffectResult {
    override fun dispose() {
        // Nothing to unregister.
    }
}
