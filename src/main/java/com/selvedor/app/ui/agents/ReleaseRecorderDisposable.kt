/*
 * Effect result that releases the voice recorder when the Compose effect is disposed.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.DisposableEffectResult
import com.selvedor.app.ui.components.VoiceRecorderState

internal class ReleaseRecorderDisposable(
    val rec: VoiceRecorderState,
) : DisposableEffectResult {
    override fun dispose() {
        rec.release()
    }
}
