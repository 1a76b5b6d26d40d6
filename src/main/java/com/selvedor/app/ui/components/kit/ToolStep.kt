package com.selvedor.app.ui.components.kit

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One step row: a label, an optional icon and its done/running state. Free of any `@Composable`/Resources
 * dependency; the caller supplies the wording and icon.
 */
data class ToolStep(
    val label: String,
    val icon: ImageVector? = null,
    val done: Boolean = true,
    val running: Boolean = false,
)
