package com.selvedor.app.ui

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.selvedor.app.ui.importflow.ImportScreen
import com.selvedor.app.ui.reparto.RepartoScreen
import com.selvedor.app.ui.reports.WorkInboxScreen

// Route contents of the "reparto", "reports" and "import" destinations of RocotoNavGraph.

@Composable
internal fun repartoContent(nav: NavHostController) = RepartoScreen(onBack = { nav.popBackStack() })

/** The work inbox; a report about a customer opens that customer's card. */
@Composable
internal fun reportsContent(nav: NavHostController) = WorkInboxScreen(
    onBack = { nav.popBackStack() },
    onOpenCustomer = { phone -> nav.navigate("customer/" + Uri.encode(phone)) },
)

/**
 * Import is pushed over the current screen; back pops it.
 */
@Composable
internal fun importContent(nav: NavHostController) = ImportScreen(onBack = { nav.popBackStack() })
