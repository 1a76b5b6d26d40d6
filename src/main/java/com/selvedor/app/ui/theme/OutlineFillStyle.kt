/*
 * Resolved colors and border width; content colors whatever is drawn over fill.
 */
package com.selvedor.app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class OutlineFillStyle(
    val fill: Color,
    val border: Color,
    val borderWidth: Dp,
    val content: Color,
)
