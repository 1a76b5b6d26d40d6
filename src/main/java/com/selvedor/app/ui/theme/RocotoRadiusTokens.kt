package com.selvedor.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Border radii in dp. */
data class RocotoRadiusTokens(
    val sm: Dp     = 6.dp,
    val base: Dp   = 8.dp,
    val card: Dp   = 12.dp,
    val sheet: Dp  = 20.dp,
    val pill: Dp   = 999.dp,
)
