/*
 * Adds one TeammateRow item for each TeammateMock.seats entry, looked up by index.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyListScope

internal fun LazyListScope.LighterSurfacesTeammateItem() {
        items(TeammateMock.seats.size) { i -> TeammateRow(TeammateMock.seats[i]) }
}
