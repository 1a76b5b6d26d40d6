/*
 * Adds one lazy-list item: an "Invite teammate" add tile drawn with the rounded person-add icon.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PersonAddAlt

internal fun LazyListScope.LighterSurfacesInviteTeammateTile() {
        item { AddTile("Invite teammate", Icons.Rounded.PersonAddAlt) }
}
