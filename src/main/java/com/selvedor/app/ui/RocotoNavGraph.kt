/*
 * Binds each app route string to its screen content on a NavGraphBuilder. Screens navigate forward
 * through nav, while home, settings and inventory's back action switch tabs through goTab instead.
 * Optional query arguments default to an empty string, so those routes match with or without them.
 */
package com.selvedor.app.ui

import android.net.Uri
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.selvedor.app.ui.agents.InventoryScreen
import com.selvedor.app.ui.inbox.InboxScreen

/**
 * El grafo de navegación de la app.
 */
internal class RocotoNavGraph(
    private val goTab: (String) -> Unit,
    private val nav: NavHostController
) : (NavGraphBuilder) -> Unit {

    override fun invoke(builder: NavGraphBuilder) {
        builder.composable("home") { homeContent(goTab, nav) }
        builder.composable("reports") { reportsContent(nav) }
        builder.composable("trackers") { trackersContent(nav) }
        builder.composable("reparto") { repartoContent(nav) }
        builder.composable("customers") { customersContent(nav) }
        // name is optional with an empty default, so "customer/600" resolves with name "", while
        // phone is an undeclared path argument read as a string.
        builder.composable(
            "customer/{phone}?name={name}",
            arguments = listOf(navArgument("name") {
                type = NavType.StringType
                defaultValue = ""
            }),
        ) { customerContent(nav) }
        builder.composable("inbox") {
            InboxScreen(
                onOpenChat = { phone, name, highlightId ->
                    // El parámetro highlight solo se añade si hay un mensaje que resaltar.
                    val highlight = if (highlightId.isBlank()) "" else "?highlight=$highlightId"
                    nav.navigate("conversation/" + Uri.encode(phone) + "/" + Uri.encode(name) + highlight)
                },
                onVerTodos = {
                    nav.navigate("customers")
                },
                onConfigAgente = {
                    nav.navigate("agentes/settings/orders")
                },
            )
        }
        builder.composable("pedidos") { pedidosContent() }
        builder.composable("inventario") {
            InventoryScreen(
                onBack = { goTab("home") },
                onImportCsv = { nav.navigate("import") },
            )
        }
        // order defaults to an empty string, so a bare "brief" route also matches.
        builder.composable(
            "brief?order={order}",
            arguments = listOf(navArgument("order") {
                type = NavType.StringType
                defaultValue = ""
            }),
        ) { briefContent(nav) }
        builder.composable("settings") { settingsContent(goTab, nav) }
        builder.composable("settings/team") { settingsTeamContent(nav) }
        builder.composable("settings/notifications") { settingsNotificationsContent(nav) }
        builder.composable("settings/founder") { settingsFounderContent(nav) }
        // agentId is taken from the path; the inbox opens this route with "orders".
        builder.composable("agentes/settings/{agentId}") { agentSettingsContent(nav) }
        builder.composable(
            "agent_chat/{agent}",
            arguments = listOf(navArgument("agent") {
                type = NavType.StringType
            }),
        ) { agentChatContent(nav) }
        builder.composable("import") { importContent(nav) }
        // phone and name arrive encoded, as built by the inbox callback; highlight is optional and
        // empty when absent.
        builder.composable(
            "conversation/{phone}/{name}?highlight={highlight}",
            arguments = listOf(navArgument("highlight") {
                type = NavType.StringType
                defaultValue = ""
            }),
        ) { conversationContent(nav) }
    }
}

/** The graph [RocotoNav] hosts: every route of [RocotoNavGraph], switching tabs through [goTab]. */
internal fun NavGraphBuilder.rocotoNavGraph(nav: NavHostController, goTab: (String) -> Unit) = RocotoNavGraph(goTab, nav)(this)
