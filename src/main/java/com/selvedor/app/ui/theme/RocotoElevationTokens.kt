package com.selvedor.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Escala de elevação. */
data class RocotoElevationTokens(
    val flat: Dp = 0.dp,
    val hairline: Dp = 1.dp,
    val card: Dp = 2.dp,
    val sticky: Dp = 3.dp,
    val sheet: Dp = 4.dp,
    val popover: Dp = 5.dp,
    val toast: Dp = 6.dp,
)
