package com.selvedor.app.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selvedor.app.ui.agents.AgentChatScreen
import com.selvedor.app.ui.agents.AgentSettingsScreen
import com.selvedor.app.ui.agents.TrackersScreen

/** The arguments of the destination being drawn (its own back-stack entry, as the NavHost provides it). */
@Composable
private fun routeArg(nav: NavHostController, name: String): String? =
    ((LocalViewModelStoreOwner.current as? NavBackStackEntry) ?: nav.currentBackStackEntry)?.arguments?.getString(name)

/** Route "agentes/settings/{agentId}": the agent's dispatch settings, scheduled tasks and recommendations. */
@Composable
internal fun agentSettingsContent(nav: NavHostController) {
    // Without an agentId argument the settings of the "orders" agent open.
    AgentSettingsScreen(agentId = routeArg(nav, "agentId") ?: "orders", onBack = { nav.popBackStack() })
}

/** Route "agent_chat/{agent}": the chat with one agent. */
@Composable
internal fun agentChatContent(nav: NavHostController) {
    // Without an agent argument the chat with "orders" opens, as the trackers handoff expects.
    AgentChatScreen(agent = routeArg(nav, "agent") ?: "orders", onBack = { nav.popBackStack() })
}

/** Route "trackers": the trackers page; its handoff bar opens the chat with Rocoto. */
@Composable
internal fun trackersContent(nav: NavHostController) {
    // The chat is pushed over the trackers page, so its back pops back here.
    TrackersScreen(onBack = { nav.popBackStack() }, onTalkToRocoto = { nav.navigate("agent_chat/orders") })
}
