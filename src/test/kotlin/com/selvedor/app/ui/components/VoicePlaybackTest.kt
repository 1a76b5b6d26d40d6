package com.selvedor.app.ui.components

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shared player: another note replaces the loaded one from zero; stop keeps it loaded. */
@RunWith(RobolectricTestRunner::class)
class VoicePlaybackTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test fun anotherNoteReplacesTheLoadedOneFromZero() {
        // Only the player's url and position are asserted, not whether audio plays.
        VoicePlayback.toggle(ctx, "http://127.0.0.1:9/a.ogg")
        assertEquals("http://127.0.0.1:9/a.ogg", VoicePlayback.url)
        VoicePlayback.positionMs = 3_000
        VoicePlayback.toggle(ctx, "http://127.0.0.1:9/b.ogg")
        assertEquals("http://127.0.0.1:9/b.ogg", VoicePlayback.url)
        assertEquals(0L, VoicePlayback.positionMs)
        VoicePlayback.stop()
        assertEquals("http://127.0.0.1:9/b.ogg", VoicePlayback.url)
    }

    @Test fun clockShowsWholeSeconds() {
        // 61 999 ms is 61 whole seconds, shown as 1:01; the fraction is dropped, not rounded up.
        assertEquals("1:01", formatMs(61_999))
        assertEquals("0:00", formatMs(0))
    }
}
