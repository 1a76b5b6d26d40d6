package com.selvedor.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Avatar diameters. */
data class RocotoAvatarTokens(
    val xl: Dp = 56.dp,
)
