/*
 * Adapts finishAndSend into a no-argument callback, holding the recorder state, context and view
 * plus the onNote handler, which is passed through unchanged.
 */
package com.selvedor.app.ui.agents

import android.content.Context
import android.view.View
import com.selvedor.app.ui.components.VoiceRecorderState
import com.selvedor.app.ui.components.finishAndSend
import java.io.File

internal class FinishRecordingAction(
    private val rec: VoiceRecorderState,
    private val ctx: Context,
    private val view: View,
    private val onNote: (File, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        finishAndSend(rec, ctx, view, onNote)
    }
}
