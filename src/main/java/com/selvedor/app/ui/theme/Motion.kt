package com.selvedor.app.ui.theme

import android.provider.Settings
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.delay

/**
 * Highlight timing: 120 ms linear rise, 120 ms hold, 1200 ms fade, about 1.44 s per key change.
 */
private const val HIGHLIGHT_IN_MS = 120
private const val HIGHLIGHT_HOLD_MS = 120
private const val HIGHLIGHT_OUT_MS = 1200

/** Curva física compartida. */
val PhysicalEase: Easing = CubicBezierEasing(0.31f, 0.325f, 0.0f, 0.92f)

/** La misma curva, con el nombre que importan las pantallas de perfil. */
@get:JvmName("physicalEase")
val physicalEase: Easing get() = PhysicalEase

/** Tween con la curva física. */
fun physTween(durationMs: Int = 300): TweenSpec<Float> =
    tween(durationMs, easing = PhysicalEase)

/** Respeta "Eliminar animaciones" del sistema.
 * Se evalua una vez por contexto y se recuerda. */
@Composable
fun reducedMotion(): Boolean {
    val ctx = LocalContext.current
    // Keyed on the context, so a settings change made while this context lives is not picked up
    // until it is replaced.
    return remember(ctx) {
        // Only an animator scale of exactly 0 counts as reduced; 0.5 still animates. If the
        // setting is missing, the default of 1.0 keeps motion on.
        Settings.Global.getFloat(
            ctx.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1.0f,
        ) == 0.0f
    }
}

/**
 * Resalte temporal cada vez que cambia [key]: sube rapido, se mantiene un momento y se
 * desvanece con la curva fisica. Con "Eliminar animaciones" se muestra fijo 600 ms y se
 * apaga sin transicion. Con key nula no se resalta.
 */
fun Modifier.temporaryHighlight(key: Any?): Modifier = composed {
    val tokens = tokens()
    val reduce = reducedMotion()
    val alpha = remember { Animatable(0f) }
    // A new key cancels the running effect, so a fast change restarts the highlight from zero
    // instead of stacking.
    LaunchedEffect(key) {
        if (key == null) {
            alpha.snapTo(0f)
        } else if (reduce) {
            alpha.snapTo(1f)
            delay(600)
            alpha.snapTo(0f)
        } else {
            // Starting from 0 makes every change rise visibly, even if the previous fade had not
            // finished.
            alpha.snapTo(0f)
            alpha.animateTo(1f, tween(HIGHLIGHT_IN_MS, easing = LinearEasing))
            delay(HIGHLIGHT_HOLD_MS.toLong())
            alpha.animateTo(0f, tween(HIGHLIGHT_OUT_MS, easing = PhysicalEase))
        }
    }
    val wash = tokens.color.highlight
    drawBehind {
        val a = alpha.value
        // Multiplies, not replaces, so the highlight never exceeds the token's own alpha; at alpha
        // 0 nothing is drawn.
        if (a > 0f) drawRect(wash.copy(alpha = wash.alpha * a))
    }
}
