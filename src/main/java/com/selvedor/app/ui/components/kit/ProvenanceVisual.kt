package com.selvedor.app.ui.components.kit

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One instance holds everything needed to draw a provenance badge: its text, fill, foreground and
 * icon.
 */
private data class ProvenanceVisual(
    val label: String,
    /** Surface fill. */
    val fill: Color,
    /** Content colour for the icon mark and label. */
    val fg: Color,
    /** Icon mark. */
    val icon: ImageVector,
)
