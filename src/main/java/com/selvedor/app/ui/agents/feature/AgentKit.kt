/*
 * Shared Compose building blocks for the agent screens: texture modifiers drawn behind content, a
 * card surface, headline stats, accent tiles and two small Canvas charts. Every composable reads
 * colours, radii, spacing and motion from tokens() when it composes, so the pieces follow the
 * theme together. The texture modifiers work out their geometry inside drawWithCache, which keeps
 * it between frames and redoes it when the drawing size changes. KitCard layers dotGrid and a
 * rounded border over the surface, and StatBlock builds on Kicker.
 */
package com.selvedor.app.ui.agents.feature

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.reducedMotion
import com.selvedor.app.ui.theme.rocotoMono
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.money

@Composable
fun agentAccent(id: String): AgentAccent {
    // Each id, known or not, gets the same accent built from the cana token colours, so callers
    // can pass any string.
    val c = tokens().color
    val cana = AgentAccent(c.accentCana, c.accentCanaDeep, c.accentCanaDim, c.onAccentCana)
    return when (id) {
        "orders" -> cana
        "cashflow" -> cana
        "storefront" -> cana
        "deliveries" -> cana
        else -> cana
    }
}

/** Textura de puntitos finos en retícula. */
fun Modifier.dotGrid(color: Color, spacing: Dp = 20.dp, dot: Dp = 1.2f.dp): Modifier = drawWithCache {
    // The 2px floor keeps the step positive, so both loops end even if a spacing of zero is
    // passed.
    val sp = spacing.toPx().coerceAtLeast(2f)
    val r = dot.toPx()
    onDrawBehind {
        // Dots start half a step in, giving equal margins: with a 20px step on a 100px width,
        // centres fall at 10, 30, 50, 70 and 90.
        var y = sp / 2f
        while (y < size.height) {
            var x = sp / 2f
            while (x < size.width) {
                drawCircle(color, radius = r, center = Offset(x, y))
                x += sp
            }
            y += sp
        }
    }
}

/** Retícula técnica de líneas finas. */
fun Modifier.blueprintGrid(color: Color, spacing: Dp = 28.dp, width: Dp = 1.dp): Modifier =
    drawWithCache {
        // The 4px floor keeps the step positive, so the loops always end.
        val sp = spacing.toPx().coerceAtLeast(4f)
        val w = width.toPx()
        onDrawBehind {
            // Lines start at the edge, and the <= test draws the far edge when the size is an
            // exact multiple: a 56px width with a 28px step gives lines at 0, 28 and 56.
            var x = 0f
            while (x <= size.width) {
                drawLine(color, Offset(x, 0f), Offset(x, size.height), strokeWidth = w)
                x += sp
            }
            var y = 0f
            while (y <= size.height) {
                drawLine(color, Offset(0f, y), Offset(size.width, y), strokeWidth = w)
                y += sp
            }
        }
    }

/** Grano ultra-sutil (LCG determinista, sin recomponer). */
fun Modifier.grain(color: Color, count: Int = 900, seed: Long = 7L): Modifier =
    drawWithCache {
        // Points are produced from the seed on each cache pass, so the same seed and size always
        // give the same pattern, and resizing regenerates it.
        val points = ArrayList<Offset>(count)
        var s = seed
        repeat(count) {
            // A 64-bit linear congruential step whose overflow wraps, as Long arithmetic does in
            // Kotlin.
            s = s * 6364136223846793005L + 1442695040888963407L
            // After shifting out 33 bits, 31 bits remain, and dividing them by 2147483648 gives a
            // fraction from 0 up to but not including 1.
            val fx = (s ushr 33) / 2147483648.0
            s = s * 6364136223846793005L + 1442695040888963407L
            val fy = (s ushr 33) / 2147483648.0
            points += Offset((fx * size.width).toFloat(), (fy * size.height).toFloat())
        }
        onDrawBehind {
            // The radius is a fixed 0.7 pixels and does not scale with screen density.
            points.forEach { p -> drawCircle(color, radius = 0.7f, center = p) }
        }
    }

/**
 * Alfa de entrada con el spring del token; con reducedMotion usa el
 * spec snappy.
 */
@Composable
fun springEnterAlpha(visible: Boolean, index: Int = 0): Float {
    val reduce = reducedMotion()
    val motion = tokens().motion
    // When reduced motion is on, the snappy spec replaces the expressive spring.
    val spec = if (reduce) {
        motion.snappyOf<Float>()
    } else {
        motion.expressiveOf<Float>()
    }
    // The index only names the animation label and does not change its timing.
    return animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = spec,
        label = "enter$index",
    ).value
}

/** Etiqueta eyebrow mono uppercase — el "kicker" editorial del sistema. */
@Composable
fun Kicker(text: String, accent: Color, modifier: Modifier = Modifier) {
    // Kotlin's uppercase() does not depend on the device locale, so the kicker text looks the same
    // everywhere.
    Text(
        text.uppercase(),
        modifier = modifier,
        style = RocotoType.labelSm.copy(
            fontFamily = rocotoMono,
            letterSpacing = RocotoType.labelSm.letterSpacing,
        ),
        color = accent,
    )
}

/** Superficie de tarjeta del sistema: sólida, borde hairline, radio token. */
@Composable
fun KitCard(
    modifier: Modifier = Modifier,
    textured: Boolean = false,
    pad: Dp = 16.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    val t = tokens()
    // Modifier order matters here. The clip comes first so the surface and dots follow the rounded
    // corners, the border is drawn over them, and padding comes last so only the content is inset.
    Column(
        modifier
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .then(
                if (textured) {
                    Modifier.dotGrid(
                        color = t.color.border.copy(alpha = 0.55f),
                        spacing = 18.dp,
                    )
                } else Modifier,
            )
            .then(
                Modifier.androidBorder(
                    width = t.stroke.hairline,
                    color = t.color.border,
                    radius = t.radius.card,
                ),
            )
            .padding(pad),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}

/**
 * The border uses the same radius as the card's clip, so the outline follows the rounded corners.
 */
private fun Modifier.androidBorder(width: Dp, color: Color, radius: Dp): Modifier =
    this.then(
        Modifier.border(width, color, RoundedCornerShape(radius)),
    )

/** KPI hero: etiqueta mono + cifra display + nota. */
@Composable
fun StatBlock(label: String, value: String, accent: Color, modifier: Modifier = Modifier, sub: String? = null) {
    val t = tokens()
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Kicker(label, accent)
        Spacer(Modifier.height(t.space.xs))
        Text(
            value,
            style = RocotoType.display.copy(fontWeight = FontWeight.SemiBold),
            color = t.color.fg,
        )
        // A null sub drops both the spacer and the note, leaving no trailing gap.
        if (sub != null) {
            Spacer(Modifier.height(t.space.xxs))
            Text(sub, style = RocotoType.bodySm, color = t.color.muted)
        }
    }
}

/** Tile con acento: superficie acento tenue + glifo. */
@Composable
fun AccentTile(icon: ImageVector, accent: AgentAccent, modifier: Modifier = Modifier, size: Dp = 36.dp) {
    val t = tokens()
    Box(
        modifier
            .size(size)
            .clip(RoundedCornerShape(t.radius.base))
            .background(accent.dim),
        contentAlignment = Alignment.Center,
    ) {
        // The glyph takes 55% of the tile, so a 36dp tile holds a 19.8dp icon. A null
        // contentDescription marks it as decorative.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(size * 0.55f),
            tint = accent.deep,
        )
    }
}

/**
 * Sparkline simple sobre Canvas: línea de 2.5dp con relleno degradado y
 * un punto en el último valor visible. No es una librería de charts.
 */
@Composable
fun Sparkline(values: List<Float>, accent: Color, modifier: Modifier = Modifier, progress: Float = 1f) {
    // With fewer than two values nothing is drawn, which also keeps stepX from dividing by zero.
    if (values.size < 2) return
    Canvas(modifier) {
        val minV = values.min()
        val maxV = values.max()
        // The floor stops a division by zero when all values are equal; the line then sits flat at
        // the lower padding.
        val range = (maxV - minV).coerceAtLeast(0.0001f)
        // The step uses the full list size, so a partial progress ends the line partway across
        // instead of stretching it.
        val stepX = size.width / (values.size - 1)
        val padV = size.height * 0.12f
        // Maps values into the area left after 12% padding at top and bottom: at a height of 100px
        // the minimum lands at y 88 and the maximum at y 12.
        fun y(v: Float) = size.height - padV - ((v - minV) / range) * (size.height - padV * 2)

        // Progress picks how many points to draw. For example, 10 values at progress 0.35 give 3
        // points; progress 0 still gives 2, so a segment and the end dot always show. A progress
        // above 1 is capped at the list size.
        val visible = (values.size * progress).toInt().coerceIn(2, values.size)
        val line = Path().apply {
            moveTo(0f, y(values[0]))
            for (i in 1 until visible) lineTo(i * stepX, y(values[i]))
        }
        // Relleno bajo la línea con gradiente acento → transparente.
        val fill = Path().apply {
            addPath(line)
            lineTo((visible - 1) * stepX, size.height)
            lineTo(0f, size.height)
            close()
        }
        // The fill is drawn before the stroke so the line stays on top.
        drawPath(
            fill,
            brush = Brush.verticalGradient(listOf(accent.copy(alpha = 0.20f), accent.copy(alpha = 0f))),
        )
        drawPath(line, color = accent, style = Stroke(width = 2.5f.dp.toPx(), cap = StrokeCap.Round))
        val lx = (visible - 1) * stepX
        val ly = y(values[visible - 1])
        // An accent ring with a white centre marks the last visible point.
        drawCircle(accent, radius = 3.2f.dp.toPx(), center = Offset(lx, ly))
        drawCircle(Color.White, radius = 1.4f.dp.toPx(), center = Offset(lx, ly))
    }
}

/**
 * Barra segmentada: partes proporcionales separadas por un hueco.
 */
@Composable
fun SegmentBar(
    segments: List<Pair<Float, Color>>,
    modifier: Modifier = Modifier,
    height: Dp = 12.dp,
    gap: Dp = 3.dp,
) {
    val t = tokens()
    // The floor keeps the division safe when the list is empty or all weights are zero.
    val total = segments.sumOf { it.first.toDouble() }.toFloat().coerceAtLeast(0.0001f)
    Row(
        modifier
            .height(height)
            .clip(RoundedCornerShape(t.radius.pill)),
        horizontalArrangement = Arrangement.spacedBy(gap),
        verticalAlignment = Alignment.Top,
    ) {
        // Compose requires each weight to be positive, so zero or negative parts are raised to
        // 0.001. Weights 3 and 1 become 0.75 and 0.25 of the width left after the gaps.
        segments.forEach { (w, c) ->
            Box(
                Modifier
                    .weight((w / total).coerceAtLeast(0.001f))
                    .fillMaxWidth()
                    .height(height)
                    .clip(RoundedCornerShape(t.radius.sm))
                    .background(c),
            )
        }
    }
}

/** Formato de importe en euros. */
fun euro(amount: Double, decimals: Boolean = false): String = amount.money(decimals)
