package com.selvedor.app.ui

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.selvedor.app.ui.home.HomeScreen
import com.selvedor.app.ui.order.LiveDailyBriefScreen
import com.selvedor.app.ui.order.PedidosScreen

// Route contents of the "home", "brief?order={order}" and "pedidos" destinations of RocotoNavGraph.

/** Hoy. A staff name that is no route of the graph opens the team page. */
@Composable
internal fun homeContent(goTab: (String) -> Unit, nav: NavHostController) = HomeScreen(
    onOpenBrief = { order -> nav.navigate(if (order.isNullOrBlank()) "brief" else "brief?order=" + Uri.encode(order)) },
    onOpenEmployee = { name -> if (nav.graph.findNode(name) != null) goTab(name) else nav.navigate("settings/team") },
    onOpenReports = { nav.navigate("reports") },
    onOpenCustomers = { nav.navigate("customers") },
    onOpenSettings = { goTab("settings") },
    onOpenTrackers = { nav.navigate("trackers") },
)

/** The daily brief, landing on the route's order when it names one. */
@Composable
internal fun briefContent(nav: NavHostController) {
    // Read once: while this entry animates out, the current entry is already the next screen's.
    val order = remember { nav.currentBackStackEntry?.arguments?.getString("order").orEmpty() }
    // Phone and name are encoded, so a '/' in a name cannot split the path. The highlight query is
    // added only when an id is given.
    LiveDailyBriefScreen(
        onBack = { nav.popBackStack() },
        onOpenChat = { phone, name, highlightId ->
            val highlight = if (highlightId.isBlank()) "" else "?highlight=$highlightId"
            nav.navigate("conversation/" + Uri.encode(phone) + "/" + Uri.encode(name) + highlight)
        },
        startOrderId = order,
    )
}

/**
 * The orders list takes no arguments and no back handler.
 */
@Composable
internal fun pedidosContent() = PedidosScreen()
