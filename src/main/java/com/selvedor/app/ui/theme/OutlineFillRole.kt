/*
 * Selection levels for outlined styles; any value except Unselected strengthens border and
 * content.
 */
package com.selvedor.app.ui.theme

enum class OutlineFillRole {
    Unselected,
    Secondary,
    Primary,
}
