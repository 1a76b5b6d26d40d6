/*
 * Adds a single "Seats" header counting TeammateMock.seats, the same list
 * LighterSurfacesTeammateItem turns into rows.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyListScope
import com.selvedor.app.ui.components.kit.SectionLabel

internal fun LazyListScope.LighterSurfacesSeatsLabel() {
        item {
            SectionLabel("Seats", count = TeammateMock.seats.size)
        }
}
