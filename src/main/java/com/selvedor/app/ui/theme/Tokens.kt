package com.selvedor.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceAtLeast

/**
 * Tokens inyectados por CompositionLocal. Los valores son inmutables en runtime; un cambio se
 * refleja actualizando el valor del CompositionLocal en la raíz, sin requerir tocar pantallas.
 */
val LocalRocotoTokens = staticCompositionLocalOf { RocotoTokens() }

/**
 * This must be called inside RocotoTheme; outside it, the default tokens from
 * staticCompositionLocalOf apply.
 */
@Composable
internal fun tokens(): RocotoTokens = LocalRocotoTokens.current

/** Acceso idiomático: `MaterialTheme.rocoto.color.fg`. */
val MaterialTheme.rocoto: RocotoTokens
    /**
     * A static local, so changing the provided value recomposes the whole subtree below the
     * provider.
     */
    @Composable get() = LocalRocotoTokens.current

/**
 * Regla de radios concéntricos del sistema:
 * radio interior = (radio exterior - gap) mayor o igual que 0.
 * Úsala al anidar superficies.
 */
fun concentricRadius(outer: Dp, gap: Dp): Dp =
    (outer - gap).coerceAtLeast(0.dp)
