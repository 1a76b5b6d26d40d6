package com.selvedor.app.ui.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * El recorte del globo de chat: esquinas redondeadas con el radio dado y una cola en el lado del emisor (izquierda en recibido,
 * derecha en enviado, invertido en RTL). La cola se representa con una deformación asimétrica: la punta sobresale una fracción
 * del radio más allá del borde.
 */
fun waBubbleShape(outgoing: Boolean, radius: Dp): Shape = WaBubbleShape(outgoing, radius)

private class WaBubbleShape(
    private val outgoing: Boolean,
    private val radius: Dp,
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // Radius is capped at half the shorter side so opposite corner curves never overlap. For
        // example, 12.dp at density 2 is 24px, and on a 40px-tall bubble it is capped to 20px.
        val r = with(density) { radius.toPx() }.coerceAtMost(minOf(size.width, size.height) / 2f)
        // The tail tip sticks out past the bounds by this much. With r = 20px, flare = 12.4px, so
        // the outline reaches x = -12.4 (or w + 12.4).
        val flare = r * 0.62f // protrusión de la punta de la cola
        // Cola del lado "local": izquierda en recibido; derecha en enviado, invertida en RTL.
        val tailLeft = if (outgoing) layoutDirection == LayoutDirection.Rtl else layoutDirection == LayoutDirection.Ltr
        val path = Path()
        if (tailLeft) buildLeftTail(path, size, r, flare) else buildRightTail(path, size, r, flare)
        // Both builders already end at their start point, so close() adds no visible segment.
        path.close()
        return Outline.Generic(path)
    }

    // Cola en el contorno izquierdo: la punta se asoma una fracción del radio más allá del borde.
    private fun buildLeftTail(path: Path, size: Size, r: Float, flare: Float) {
        val w = size.width
        val h = size.height
        path.moveTo(0f, r) // inicio en el borde izquierdo, por debajo del borde superior
        // Punta de la cola hacia fuera y vuelta hasta el borde superior.
        path.quadraticBezierTo(-flare, r * 0.55f, -flare * 0.55f, r * 0.10f)
        // This curve replaces the top-left rounded corner, so only the other three corners are
        // rounded.
        path.quadraticBezierTo(flare * 0.30f, 0f, r * 0.85f, 0f) // ataca al borde superior en [0.85r,0]
        path.lineTo(w - r, 0f) // borde superior-izquierdo → superior-derecho
        path.quadraticBezierTo(w, 0f, w, r) // ×[w,0] esquina superior-derecha
        path.lineTo(w, h - r)
        path.quadraticBezierTo(w, h, w - r, h) // ×[w,h]
        path.lineTo(r, h)
        path.quadraticBezierTo(0f, h, 0f, h - r) // ×[0,h]
        path.lineTo(0f, r) // ×[0,r]
    }

    // Cola en el contorno derecho (espejo): el borde de contacto está en x=w, la punta se desliza hacia fuera.
    private fun buildRightTail(path: Path, size: Size, r: Float, flare: Float) {
        val w = size.width
        val h = size.height
        path.moveTo(w, r)
        // This mirrors buildLeftTail with each x turned into w - x.
        path.quadraticBezierTo(w + flare, r * 0.55f, w + flare * 0.55f, r * 0.10f)
        path.quadraticBezierTo(w - flare * 0.30f, 0f, w - r * 0.85f, 0f)
        path.lineTo(r, 0f)
        path.quadraticBezierTo(0f, 0f, 0f, r)
        path.lineTo(0f, h - r)
        path.quadraticBezierTo(0f, h, r, h)
        path.lineTo(w - r, h)
        path.quadraticBezierTo(w, h, w, h - r)
        path.lineTo(w, r)
    }
}
