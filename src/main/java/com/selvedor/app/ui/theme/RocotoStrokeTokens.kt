package com.selvedor.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Stroke tokens (dp). `hairline` (1dp) and `thick` (1.5dp).
 */
data class RocotoStrokeTokens(
    val hairline: Dp = 1.dp,
    val thick: Dp   = 1.5.dp,
)
