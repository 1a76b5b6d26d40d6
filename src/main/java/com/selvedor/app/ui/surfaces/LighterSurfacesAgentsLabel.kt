/*
 * Adds one "Agents" section header whose count is the current size of AgentMock.agents.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyListScope
import com.selvedor.app.ui.components.kit.SectionLabel

internal fun LazyListScope.LighterSurfacesAgentsLabel() {
    item {
        SectionLabel("Agents", count = AgentMock.agents.size)
    }
}
