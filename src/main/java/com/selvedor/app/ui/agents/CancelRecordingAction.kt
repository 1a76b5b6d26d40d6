/*
 * Adapts cancelRecording into a no-argument callback object that holds the recorder state, context
 * and view the call needs.
 */
package com.selvedor.app.ui.agents

import android.content.Context
import android.view.View
import com.selvedor.app.ui.components.VoiceRecorderState
import com.selvedor.app.ui.components.cancelRecording

internal class CancelRecordingAction(
    private val rec: VoiceRecorderState,
    private val ctx: Context,
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        cancelRecording(rec, ctx, view)
    }
}
