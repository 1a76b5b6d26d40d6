package com.selvedor.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.selvedor.app.ui.theme.tokens

private val TICK_W = 16.dp
private val TICK_H = 11.dp
private val TICK_STROKE = 1.5.dp

/**
 * Los ticks de entrega estilo WhatsApp, dibujados a mano con Canvas. [TickState.SENT] = un ✓ en color tenue;
 * el resto de estados = ✓✓ dobles, en verde para [TickState.READ].
 */
@Composable
fun WaTicks(state: TickState, modifier: Modifier = Modifier) {
    val c = tokens().color
    // Only READ uses green; SENT and DELIVERED share the faint color.
    val color = if (state == TickState.READ) c.greenText else c.faint
    Canvas(modifier.size(TICK_W, TICK_H)) {
        val w = size.width
        val h = size.height
        val stroke = TICK_STROKE.toPx()
        // Each check spans 0.02w to 0.46w horizontally, shifted by offX.
        fun check(offX: Float) {
            val p = Path().apply {
                moveTo(offX + w * 0.02f, h * 0.56f)
                lineTo(offX + w * 0.16f, h * 0.80f)
                lineTo(offX + w * 0.46f, h * 0.30f)
            }
            drawPath(
                p, color, style = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
        if (state == TickState.SENT) {
            // With the 0.27w shift, the single check spans 0.29w to 0.73w, near the middle.
            check(w * 0.27f) // un solo ✓, desplazado a la derecha
        } else {
            check(0f) // ✓✓: izquierdo + derecho desplazado
            // The second check spans 0.32w to 0.76w and overlaps the first, which ends at 0.46w.
            check(w * 0.30f)
        }
    }
}
