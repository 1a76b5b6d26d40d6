/*
 * Unit-tests the voice recorder's step functions on a bare VoiceRecorderState under Robolectric,
 * without composing any UI. Each test puts the state into a phase by hand, calls one step (lock,
 * cancel or finish) with the application context and a plain View, then checks the phase and the
 * gesture fields that the step must reset.
 */
package com.selvedor.app.ui.components

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mic button's states: lock keeps recording, cancel and an empty finish send nothing. */
@RunWith(RobolectricTestRunner::class)
class RecorderStepsTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * A View that is never attached to a window is enough here, since the steps only receive it as
     * an argument.
     */
    private val view = View(ctx)

    @Test fun lockKeepsRecordingHandsFree() {
        // A dragY of -90f is an upward drag in progress; after locking, the test expects it reset
        // to 0 so the drag offset no longer applies.
        val s = VoiceRecorderState().apply { phase = RecPhase.RECORDING; dragY = -90f }
        micRecordDoLock(s, view, ctx)
        assertEquals(RecPhase.LOCKED, s.phase)
        assertEquals(0f, s.dragY, 0f)
    }

    @Test fun cancelGoesIdleAndClearsTheGesture() {
        // Every field the cancel must clear is set to a non-default value first, so each assertion
        // below proves a reset.
        val s = VoiceRecorderState().apply { phase = RecPhase.LOCKED; inCancelZone = true; elapsedMs = 4_000; amplitudes += 0.5f }
        cancelRecording(s, ctx, view)
        assertEquals(RecPhase.IDLE, s.phase)
        assertFalse(s.inCancelZone)
        assertEquals(0L, s.elapsedMs)
        assertTrue(s.amplitudes.isEmpty())
    }

    @Test fun finishWithoutARecordingSendsNothing() {
        // The phase says RECORDING but no recording was ever started, so there is nothing to send:
        // the callback must not fire, yet the phase still has to return to IDLE.
        val s = VoiceRecorderState().apply { phase = RecPhase.RECORDING }
        var sent = false
        finishAndSend(s, ctx, view) { _, _ -> sent = true }
        assertFalse(sent)
        assertEquals(RecPhase.IDLE, s.phase)
    }
}
