/*
 * Adds a single "Channels" section header whose count matches the size of OffAppMock.channels.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyListScope
import com.selvedor.app.ui.components.kit.SectionLabel

internal fun LazyListScope.LighterSurfacesChannelsLabel() {
        item {
            SectionLabel("Channels", count = OffAppMock.channels.size)
}
}
