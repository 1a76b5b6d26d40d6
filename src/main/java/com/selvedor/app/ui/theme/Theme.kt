package com.selvedor.app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * This default token instance feeds the colour scheme; if the colours in the provided tokens
 * differ from it, Material3 components and screens will disagree.
 */
private val C = RocotoColorTokens()

/** Esquema Material COHERENTE con los tokens (mismo valor desde dos namespaces). Las pantallas
 *  leen `MaterialTheme.rocoto.color`/`.radius`/...; estos slots Material3 existen para que
 *  componentes M3 sin sobreescritura hereden la identidad. */
private val RocotoColors: ColorScheme = lightColorScheme(
    primary = C.saffron,
    onPrimary = C.onSaffron,

    secondary = C.green,
    onSecondary = C.onGreen,

    tertiary = C.saffronText,

    background = C.bg,
    onBackground = C.fg,

    surface = C.surface,
    onSurface = C.fg,
    surfaceVariant = C.surface2,
    onSurfaceVariant = C.muted,

    error = C.red,
    onError = C.onRed,

    outline = C.border,
    outlineVariant = C.borderStrong,

    scrim = C.scrim,
)

/**
 * Entrada única del sistema visual. No invierte el tema: el fondo siempre es `C.bg`,
 * también bajo el modo oscuro del sistema operativo.
 */
@Composable
fun RocotoTheme(content: @Composable () -> Unit) {
    // Screens read the tokens, while stock Material3 components read these slots, so both draw the
    // same colours.
    MaterialTheme(
        colorScheme = RocotoColors,
        typography = RocotoTypography,
    ) {
        // LocalTextStyle is set here so bare Text calls get RocotoBodyStyle instead of the
        // Material default.
        CompositionLocalProvider(
            LocalRocotoTokens provides RocotoTokens(),
            LocalTextStyle provides RocotoBodyStyle,
            content = content,
        )
    }
}
