/*
 * Adds one ChannelRow item for each OffAppMock.channels entry; an empty list adds none.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyListScope

internal fun LazyListScope.LighterSurfacesChannelItem() {
        items(OffAppMock.channels.size) { i -> ChannelRow(OffAppMock.channels[i]) }
}
