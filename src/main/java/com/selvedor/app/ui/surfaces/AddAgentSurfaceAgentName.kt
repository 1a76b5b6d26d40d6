package com.selvedor.app.ui.surfaces

/** Item key for the agent list: the agent's name. */
internal val AddAgentSurfaceAgentName: (Int) -> String get() = { AgentMock.agents[it].name }
