package com.selvedor.app.ui.importflow

import androidx.compose.ui.graphics.vector.ImageVector

/** A source the user can import from, with an optional logo resource
 *  [logoRes] and an optional [fallbackIcon]. */
private data class ImportSource(
    val id: String,
    val name: String,
    val logoRes: Int? = null,
    val fallbackIcon: ImageVector? = null,
)
