/*
 * Checks that each foreground colour in the default RocotoColorTokens reaches at least 4.5:1
 * contrast against the surface it is paired with. ratio() computes the WCAG contrast ratio from
 * Compose's relative luminance. The test walks a fixed list of named pairs and fails with the
 * pair's name and its measured ratio.
 */
package com.selvedor.app.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import com.selvedor.app.ui.theme.RocotoColorTokens
import org.junit.Assert.assertTrue
import org.junit.Test

/** Text colours stay readable (WCAG AA, 4.5:1) on the surfaces they are drawn on. */
class ThemeContrastTest {
    private fun ratio(a: Color, b: Color): Float {
        // Sorting puts the lighter colour on top, so the argument order does not matter. Example:
        // white (luminance 1.0) on black (0.0) gives 1.05 / 0.05 = 21, the highest possible ratio.
        val (hi, lo) = listOf(a.luminance(), b.luminance()).sortedDescending()
        return (hi + 0.05f) / (lo + 0.05f)
    }

    @Test fun textIsReadableOnItsSurface() {
        val c = RocotoColorTokens()
        val pairs = listOf(
            "fg/bg" to (c.fg to c.bg), "fg/surface2" to (c.fg to c.surface2), "muted/surface2" to (c.muted to c.surface2),
            "faint/surface" to (c.faint to c.surface), "saffronText/saffronDim" to (c.saffronText to c.saffronDim),
            "onSaffron/saffron" to (c.onSaffron to c.saffron), "greenText/greenDim" to (c.greenText to c.greenDim),
            "onGreen/green" to (c.onGreen to c.green), "redText/redDim" to (c.redText to c.redDim), "onRed/red" to (c.onRed to c.red),
            "fg/chatOutBubble" to (c.fg to c.chatOutBubble), "callFg/callBgTop" to (c.callFg to c.callBgTop),
            "onHero/heroTop" to (c.onHero to c.heroTop), "onAccentCana/accentCana" to (c.onAccentCana to c.accentCana),
        )
        // The message carries both the pair's name and its actual ratio, so a failing pair can be
        // found without rerunning the test.
        pairs.forEach { (name, p) -> assertTrue("$name ${ratio(p.first, p.second)}", ratio(p.first, p.second) >= 4.5f) }
    }
}
