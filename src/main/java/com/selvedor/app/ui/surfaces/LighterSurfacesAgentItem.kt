/*
 * Adds one AgentRow item for each AgentMock.agents entry, in list order.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyListScope

internal fun LazyListScope.LighterSurfacesAgentItem() {
        items(AgentMock.agents.size) { i -> AgentRow(AgentMock.agents[i]) }
}
