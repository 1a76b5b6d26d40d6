/*
 * Holds constant bar sizes, spacing, a gate value and overall height for waveforms.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.ui.unit.dp

object WaveformSpec {
    val barW = 2.dp
    val barGap = 1.5.dp
    val barMin = 3.dp
    val barMax = 18.dp
    const val gate = 0.2f
    val waveHeight = 24.dp
}
