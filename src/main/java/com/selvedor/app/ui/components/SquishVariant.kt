/*
 * Selects the look of SquishButton: Ghost has no fill, Primary is filled.
 */
package com.selvedor.app.ui.components

enum class SquishVariant {
    Ghost,
    Primary,
}
