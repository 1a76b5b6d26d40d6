/*
 * Draws a phone-shaped device mock around caller content, with an optional glow, notch-style
 * island, status bar and home indicator. PhoneFrame stacks a glow layer, a dark rounded body with
 * a gradient edge, and an inset screen whose corner comes from concentricRadius. Inside the screen
 * it overrides LocalDensity so the content lays out at a fixed logical width and is scaled to the
 * real frame width. The status bar and home indicator are drawn inside that scaled density, while
 * the island is drawn outside it. PhoneStatusBar builds the status row from boxes and a Canvas,
 * with no live data except the time string.
 */
package com.selvedor.app.ui.agents

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.concentricRadius
import com.selvedor.app.ui.theme.tokens

/**
 * Logical width in dp that content is laid out at; the scale factor below maps this width onto the
 * frame's actual pixel width.
 */
private const val DESIGN_WIDTH_DP = 392f
/**
 * Shared by the device body and the island, so the island blends into the bezel colour.
 */
private val DeviceBody = Color(0xFF0A0807)
private val FRAME_RADIUS = 46.dp
private val BEZEL = 9.dp

/**
 * PhoneFrame — a faithful device mock (PRESENTATIONAL).
 */
@Composable
fun PhoneFrame(
    modifier: Modifier = Modifier,
    screenColor: Color = tokens().color.bg,
    island: Boolean = true,
    ambient: Boolean = true,
    /** Draws the design's own status bar (use for self-contained design screens). */
    statusBar: Boolean = false,
    statusTime: String = "6:03",
    /** Defaults to following [statusBar]. */
    homeIndicator: Boolean = statusBar,
    content: @Composable BoxScope.() -> Unit,
) {
    val t = tokens()
    // The screen's corner radius is derived from the outer radius and the bezel inset, so the
    // screen corners nest inside the body corners.
    val innerRadius = concentricRadius(FRAME_RADIUS, BEZEL)

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Ambient radial glow behind the device.
        if (ambient) {
            // The radial gradient has no explicit centre or radius, so it uses the box centre and
            // size. It fades from the hero accent at 12% alpha to transparent.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(2.dp)
                    .background(
                        Brush.radialGradient(
                            listOf(t.color.heroAccent.copy(alpha = 0.12f), Color.Transparent),
                        ),
                    ),
            )
        }

        // Device body — hairline-bright edge + nested concentric screen.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(10.dp)
                .clip(RoundedCornerShape(FRAME_RADIUS))
                .background(DeviceBody)
                .border(
                    1.5.dp,
                    Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.24f), Color.White.copy(alpha = 0.05f))),
                    RoundedCornerShape(FRAME_RADIUS),
                )
                .padding(BEZEL),
            contentAlignment = Alignment.TopStart,
        ) {
            // The screen sits inside the BEZEL padding and is clipped to the inner radius, so
            // content and overlays cannot draw into the bezel.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(innerRadius))
                    .background(screenColor),
                contentAlignment = Alignment.TopStart,
            ) {
                // Render the children at the design's logical width (392dp) and
                // scale the whole screen to fill the frame.
                BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    // maxWidth is in pixels, so using scale as the density makes the content
                    // exactly 392dp wide. For example, a 784px-wide screen gives scale 2.0, and
                    // 784 / 2 = 392dp. The 0.5 floor applies below 196px: a 150px screen keeps
                    // density 0.5 and lays out at 300dp, not 392dp.
                    val scale = (constraints.maxWidth / DESIGN_WIDTH_DP).coerceAtLeast(0.5f)
                    val base = LocalDensity.current
                    // Only density is replaced; the surrounding fontScale is kept, so the user's
                    // text scaling still applies on top of the design scale.
                    CompositionLocalProvider(
                        LocalDensity provides Density(scale, base.fontScale),
                    ) {
                        Box(modifier = Modifier.fillMaxSize()) {
                            // Content is drawn first, so the status bar and home indicator that
                            // follow paint over it.
                            content()
                            if (statusBar) {
                                PhoneStatusBar(statusTime)
                            }
                            // Its 134×5dp size and 8dp bottom inset are measured in the scaled
                            // density, so the indicator keeps its proportion to the design width.
                            if (homeIndicator) {
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.BottomCenter)
                                        .padding(bottom = 8.dp)
                                        .width(134.dp)
                                        .height(5.dp)
                                        .clip(RoundedCornerShape(t.radius.pill))
                                        .background(t.color.fg),
                                )
                            }
                        }
                    }
                }

                // Dynamic island — topCenter over the screen.
                if (island) {
                    // This Box is outside the CompositionLocalProvider, so its 82×24dp size and
                    // 9dp top offset use the real density, not the design scale.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = 9.dp)
                            .width(82.dp)
                            .height(24.dp)
                            .clip(RoundedCornerShape(t.radius.pill))
                            .background(DeviceBody),
                    )
                }
            }
        }
    }
}

/**
 * Composes a 44dp status row: the time on the left, and signal, wifi and battery icons pushed
 * right by a weighted spacer. Every part is coloured with the theme foreground.
 */
@Composable
private fun PhoneStatusBar(time: String) {
    val fg = tokens().color.fg
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(horizontal = 22.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(time, color = fg, style = RocotoType.label)
        Spacer(Modifier.weight(1f))
        // signal
        Row(verticalAlignment = Alignment.Bottom) {
            // Bars are bottom-aligned by the Row, so the ascending heights form a rising
            // staircase.
            listOf(4.dp, 6.dp, 8.dp, 10.dp).forEach { h ->
                Box(
                    Modifier
                        .padding(horizontal = 1.dp)
                        .width(3.dp)
                        .height(h)
                        .clip(RoundedCornerShape(1.dp))
                        .background(fg),
                )
            }
        }
        Spacer(Modifier.width(6.dp))
        // wifi (3 arcs)
        Canvas(Modifier.size(15.dp, 11.dp)) {
            val cx = size.width / 2f
            // Each pair is (diameter as a fraction of the width, centre height as a fraction of
            // the height). The smallest arc sits lowest and the largest highest, forming a fan.
            // With the 15×11dp canvas, the largest arc is 12.75dp across with its centre at 3.3dp.
            listOf(0.30f to 0.95f, 0.55f to 0.62f, 0.85f to 0.30f).forEach { (r, off) ->
                drawArc(
                    color = fg,
                    startAngle = 200f,
                    sweepAngle = 140f,
                    useCenter = false,
                    topLeft = Offset(cx - size.width * r / 2f, size.height * off - size.width * r / 2f),
                    size = Size(size.width * r, size.width * r),
                    style = Stroke(width = size.height * 0.13f),
                )
            }
        }
        Spacer(Modifier.width(6.dp))
        // battery
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The battery track is 23×12dp at 22% alpha. The fill inside it is a fixed 16dp wide,
            // so it does not reflect any charge level.
            Box(
                Modifier
                    .width(23.dp)
                    .height(12.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(fg.copy(alpha = 0.22f)),
                contentAlignment = Alignment.CenterStart,
            ) {
                // Padding comes before width and fillMaxHeight, so the fill measures 16×9dp inside
                // a 1.5dp margin on each side.
                Box(
                    Modifier
                        .padding(1.5.dp)
                        .fillMaxHeight()
                        .width(16.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(fg),
                )
            }
            // A 2×4dp terminal nub at 50% alpha, drawn just after the track.
            Box(
                Modifier
                    .padding(start = 1.dp)
                    .width(2.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(1.dp))
                    .background(fg.copy(alpha = 0.5f)),
            )
        }
    }
}
