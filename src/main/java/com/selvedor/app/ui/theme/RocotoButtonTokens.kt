package com.selvedor.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Altura tocável dos botões. */
data class RocotoButtonTokens(
    val sm: Dp = 32.dp,
    val md: Dp = 40.dp,
    val lg: Dp = 48.dp,
)
