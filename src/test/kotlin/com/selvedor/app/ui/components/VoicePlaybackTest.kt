/*
 * Checks VoicePlayback, a single shared player that holds one loaded note's url, position and
 * duration. Calling toggle with another URL replaces the note and resets the position, while stop
 * keeps the URL loaded. A VoiceChip's taps drive the same object, and formatMs turns milliseconds
 * into a clock.
 */
package com.selvedor.app.ui.components

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.selvedor.app.HostActivityRule
import com.selvedor.app.ui.components.kit.VoiceChip
import com.selvedor.app.ui.theme.RocotoTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shared player: another note replaces the loaded one from zero; stop keeps it loaded. */
@RunWith(RobolectricTestRunner::class)
class VoicePlaybackTest {
    @get:Rule(order = 0) val activity = HostActivityRule()

    /**
     * Order 1 puts the compose rule inside HostActivityRule, which applies first at order 0.
     */
    @get:Rule(order = 1) val compose = createComposeRule()

    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test fun anotherNoteReplacesTheLoadedOneFromZero() {
        VoicePlayback.toggle(ctx, "http://127.0.0.1:9/a.ogg")
        assertEquals("http://127.0.0.1:9/a.ogg", VoicePlayback.url)
        // The position is set by hand as if the first note had played for 3 s, so the reset to
        // zero on the next toggle can be seen.
        VoicePlayback.positionMs = 3_000
        VoicePlayback.toggle(ctx, "http://127.0.0.1:9/b.ogg")
        assertEquals("http://127.0.0.1:9/b.ogg", VoicePlayback.url)
        assertEquals(0L, VoicePlayback.positionMs)
        VoicePlayback.stop()
        // Stopping still leaves b loaded, so a later toggle on b can resume it.
        assertEquals("http://127.0.0.1:9/b.ogg", VoicePlayback.url)
    }

    @Test fun aTapOnAChipsWaveformStartsItsNoteAndTheNextTapSeeksIt() {
        val url = "http://127.0.0.1:9/c.ogg"
        compose.setContent { RocotoTheme { VoiceChip(url, "0:10", "", Modifier.fillMaxSize()) } }
        compose.onRoot().performTouchInput { click(center) }
        compose.runOnIdle {
            assertEquals(url, VoicePlayback.url)
            // The duration is set by hand so the second tap has a length to seek within; that tap
            // must then leave the position above zero.
            VoicePlayback.durationMs = 10_000
        }
        compose.onRoot().performTouchInput { click(center) }
        compose.runOnIdle { assertTrue(VoicePlayback.positionMs > 0) }
    }

    @Test fun clockShowsWholeSeconds() {
        // Seconds are cut off, not rounded: 61 999 ms shows 1:01, not 1:02.
        assertEquals("1:01", formatMs(61_999))
        assertEquals("0:00", formatMs(0))
    }
}
