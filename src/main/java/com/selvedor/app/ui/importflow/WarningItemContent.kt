/*
 * Renders one intake warning as a single lazy-list item that shows only its detail text through
 * ProblemLine.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class WarningItemContent(val warning: IntakeWarningDto) :
    @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(p1: LazyItemScope) {
        ProblemLine(warning.detail)
    }
}
