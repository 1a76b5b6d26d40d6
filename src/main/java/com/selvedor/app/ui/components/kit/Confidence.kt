/*
 * Draws text tinted by the engine's confidence level. confidenceColor maps each Confidence value
 * to a theme token, and ConfidenceText uses that color for the text. Only for Low, ConfidenceText
 * also adds wavyUnderline and bottom padding. wavyUnderline builds a sine path once per cached
 * size and draws it behind the content.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.sin

import com.selvedor.app.data.mock.Confidence
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * Color por confianza del motor. Mapea a tokens del tema, no a literales.
 */
@Composable
fun confidenceColor(confidence: Confidence): Color {
    val t = tokens()
    return when (confidence) {
        Confidence.High -> t.color.fg
        Confidence.Medium -> t.color.saffronText
        Confidence.Low -> t.color.redText
    }
}

/** Subrayado ondulado (transcript baja confianza), dibujado detrás del contenido. */
fun Modifier.wavyUnderline(color: Color, amplitude: Float = 1.6f, wavelength: Float = 6f, strokeWidth: Float = 1.6f): Modifier =
    drawWithCache {
        // Peaks of the wave reach baseY + amplitude, which is the bottom edge, so the line never
        // draws below the element.
        val baseY = size.height - amplitude
        val path = Path()
        var x = 0f
        path.moveTo(0f, baseY)
        // Una muestra por píxel a lo ancho
        while (x <= size.width) {
            // With wavelength 6 one full cycle spans 6 px; at x = 1.5, sin(π/2) = 1, so y touches
            // size.height.
            val y = baseY + amplitude * sin(x / wavelength * (2f * PI.toFloat()))
            path.lineTo(x, y)
            x += 1f
        }
        val stroke = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        // The path is rebuilt only when the cache is invalidated, for example by a size change;
        // drawing behind keeps the text painted on top.
        onDrawBehind { drawPath(path, color = color, style = stroke) }
    }

/**
 * Texto con color por confianza y, si es Low, subrayado ondulado rojo.
 */
@Composable
fun ConfidenceText(text: String, confidence: Confidence, modifier: Modifier = Modifier, style: TextStyle = RocotoType.body) {
    val t = tokens()
    val color = confidenceColor(confidence)
    val m = if (confidence == Confidence.Low) {
        // The underline is applied before the padding, so its area includes the extra 2 dp and the
        // wave sits in that gap below the glyphs.
        modifier.wavyUnderline(t.color.red).padding(bottom = 2.dp)
    } else {
        modifier
    }
    Text(text = text, color = color, style = style, modifier = m)
}

@Preview
@Composable
private fun ConfidenceTextPreview() {
    RocotoTheme {
        Column {
            ConfidenceText(text = "Confianza alta", confidence = Confidence.High)
            ConfidenceText(text = "Confianza media", confidence = Confidence.Medium)
            ConfidenceText(text = "Confianza baja", confidence = Confidence.Low)
        }
    }
}
