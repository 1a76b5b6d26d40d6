/*
 * Appends a single lazy-list item holding the "Add agent" tile.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyListScope

internal fun LazyListScope.LighterSurfacesAddAgentTile() {
    item {
        AddTile("Add agent")
    }
}
