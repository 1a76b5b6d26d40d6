package com.selvedor.app.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.selvedor.app.ui.settings.FounderDemoScreen
import com.selvedor.app.ui.settings.NotificationsScreen
import com.selvedor.app.ui.settings.SettingsScreen
import com.selvedor.app.ui.settings.TeamScreen

// Contenido de las rutas de Ajustes de RocotoNavGraph.

/**
 * "settings": Ajustes es una pestaña, así que atrás vuelve a Hoy. Rango, catálogo y empresa no
 * tienen ruta y se abren encima de Ajustes.
 */
@Composable
internal fun settingsContent(goTab: (String) -> Unit, nav: NavHostController) {
    // Team, notifications and founder are pushed over Ajustes, so their back pops to it rather
    // than going to Hoy.
    SettingsScreen(
        onOpenTeam = { nav.navigate("settings/team") },
        onOpenNotifications = { nav.navigate("settings/notifications") },
        onOpenFounder = { nav.navigate("settings/founder") },
        onBack = { goTab("home") },
    )
}

/** "settings/team". */
@Composable
internal fun settingsTeamContent(nav: NavHostController) {
    TeamScreen(onBack = { nav.popBackStack() })
}

/** "settings/notifications". */
@Composable
internal fun settingsNotificationsContent(nav: NavHostController) {
    NotificationsScreen(onBack = { nav.popBackStack() })
}

/** "settings/founder": solo se llega desde la fila de Ajustes que ve el fundador. */
@Composable
internal fun settingsFounderContent(nav: NavHostController) {
    FounderDemoScreen(onBack = { nav.popBackStack() })
}
