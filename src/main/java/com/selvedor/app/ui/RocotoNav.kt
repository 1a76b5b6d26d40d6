package com.selvedor.app.ui

import android.net.Uri
import androidx.annotation.StringRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Chat
import androidx.compose.material.icons.automirrored.rounded.ReceiptLong
import androidx.compose.material.icons.rounded.Inventory2
import androidx.compose.material.icons.rounded.Today
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.selvedor.app.R
import com.selvedor.app.data.ApiClient
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.TeamDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.reducedMotion
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.initials

/** Duration of the screen-to-screen fade, in milliseconds. */
private const val NAV_MS = 220

/** The bottom-nav destinations shown in the footer, in display order. */
private val TABS = listOf(
    Tab("home", R.string.nav_hoy, Icons.Rounded.Today),
    Tab("inbox", R.string.nav_chats, Icons.AutoMirrored.Rounded.Chat),
    Tab("pedidos", R.string.nav_pedidos, Icons.AutoMirrored.Rounded.ReceiptLong),
    Tab("inventario", R.string.nav_inventario, Icons.Rounded.Inventory2),
)

/** The settings route — reached from the face tab, not the glyph row. */
private const val SETTINGS_ROUTE = "settings"

/** Every route that shows the footer. Ajustes shows it too (it's a tab). */
private val BAR_ROUTES = TABS.map { it.route } + SETTINGS_ROUTE

/** The app's navigation: a scaffold with the footer over the nav host. */
@Composable
fun RocotoNav(startChat: Pair<String, String>? = null) {
    val nav = rememberNavController()
    // A push notification deep-links here: open that conversation. We push it *on top of*
    // Hoy (rather than replacing the start destination) so the home route stays in the
    // back stack and Back returns to it.
    LaunchedEffect(startChat) {
        // A null startChat means no deep link, so nothing is pushed and Hoy stays on top.
        val chat = startChat ?: return@LaunchedEffect
        // Both parts are URI-encoded so a slash or other reserved character in an id cannot split
        // the route into extra path segments; launchSingleTop keeps a repeated notification for
        // the same route from stacking a second copy.
        nav.navigate(
            "conversation/" + Uri.encode(chat.first) + "/" + Uri.encode(chat.second),
        ) { launchSingleTop = true }
    }
    val backEntry by nav.currentBackStackEntryAsState()
    val current = backEntry?.destination?.route
    // Routes with arguments, such as a conversation, never match a bar route, so the footer hides
    // on them.
    val showBar = current in BAR_ROUTES
    val select: (String) -> Unit = { route ->
        // Tapping the tab you're already on is a no-op, not a fresh instance; another tab goes back
        // to Hoy first, keeping each tab's stack.
        if (route != nav.currentDestination?.route) nav.navigate(route, HomeTabNavOptions)
    }
    // The bottom bar slot is left empty on non-bar routes, so content gets no footer padding
    // there.
    Scaffold(
        bottomBar = { if (showBar) RocotoBottomBar(current, select) },
    ) { padding ->
        NavHost(
            navController = nav,
            startDestination = "home",
            modifier = Modifier.padding(padding),
            enterTransition = { fadeIn(tween(NAV_MS)) },
            exitTransition = { fadeOut(tween(NAV_MS)) },
            popEnterTransition = { fadeIn(tween(NAV_MS)) },
            popExitTransition = { fadeOut(tween(NAV_MS)) },
        ) {
            // The same select callback used by the footer is handed to the graph, so screens
            // switch tabs with the same no-op-on-current rule.
            rocotoNavGraph(nav, select)
        }
    }
}

/** The footer: the four destination glyphs followed by the tenant face for Ajustes. */
@Composable
private fun RocotoBottomBar(current: String?, onSelect: (String) -> Unit) {
    val tk = tokens()
    Box(
        Modifier
            .fillMaxWidth()
            .background(tk.color.navBar),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = tk.space.sm, vertical = tk.space.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The four destination glyphs, equal weights.
            TABS.forEach { tab ->
                NavGlyphTab(
                    tab = tab,
                    isSelected = current == tab.route,
                    onClick = { onSelect(tab.route) },
                    modifier = Modifier.weight(1f),
                )
            }
            // Shares the same weight as each glyph tab, so the five tabs split the row equally.
            TenantFaceTab(
                isSelected = current == SETTINGS_ROUTE,
                onClick = { onSelect(SETTINGS_ROUTE) },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/** A footer tab showing its glyph. Color-only selection; the label is only for accessibility. */
@Composable
private fun NavGlyphTab(
    tab: Tab,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val tk = tokens()
    val tint by animateColorAsState(
        if (isSelected) tk.color.navIconSelected else tk.color.navIcon,
        animationSpec = if (reducedMotion()) snap() else tk.motion.snappyOf(),
        label = "nav-tint",
    )
    val a11yLabel = stringResource(tab.label)
    Box(
        modifier
            .height(tk.button.lg)
            .semantics {
                role = Role.Tab
                selected = isSelected
                contentDescription = a11yLabel
            }
            .squishClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The icon carries no description; the enclosing tab's semantics supply the one spoken
        // label.
        Icon(tab.icon, contentDescription = null, Modifier.size(tk.icon.lg), tint = tint)
    }
}

/**
 * Ajustes as the footer's last tab: a circular tenant avatar showing the logo, or the
 * tenant's initials when there is none.
 */
@Composable
private fun TenantFaceTab(
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val tk = tokens()
    val tenant = rememberTenant()
    val context = LocalContext.current
    val tint by animateColorAsState(
        if (isSelected) tk.color.navIconSelected else tk.color.navIcon,
        animationSpec = if (reducedMotion()) snap() else tk.motion.snappyOf(),
        label = "nav-face-tint",
    )
    // The ring fades to the bar colour when unselected, so it vanishes into the footer instead of
    // showing a border.
    val ring by animateColorAsState(
        if (isSelected) tk.color.navIconSelected else tk.color.navBar,
        animationSpec = if (reducedMotion()) snap() else tk.motion.snappyOf(),
        label = "nav-face-ring",
    )
    // With a known tenant the label names it; before the fetch finishes it reads as plain Ajustes.
    val label = if (tenant == null) stringResource(R.string.nav_ajustes) else stringResource(R.string.nav_ajustes_de, tenant.name)
    Box(
        modifier
            .height(tk.button.lg)
            .semantics {
                role = Role.Tab
                selected = isSelected
                contentDescription = label
            }
            .squishClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            Modifier
                .size(tk.button.md)
                .clip(CircleShape)
                .background(tk.color.saffronDim)
                .border(tk.stroke.thick, ring, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            val logo = tenant?.logoUrl
            if (logo != null) {
                val request = ImageRequest.Builder(context)
                    .data(logo)
                    .apply { ApiClient.mediaAuthHeader()?.let { addHeader("Authorization", it) } }
                    .crossfade(true)
                    .build()
                AsyncImage(
                    model = request,
                    contentDescription = null,
                    modifier = Modifier
                        .size(tk.button.md)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
            } else if (tenant != null) {
                Text(
                    initials(tenant.name),
                    color = tint,
                    style = RocotoType.labelSm,
                )
            }
            // No tenant yet: the blank saffron-tinted disc stands in.
        }
    }
}

/** The active team for the footer face: its name (for a11y) and logo, only if it has one. */
private data class Tenant(val name: String, val logoUrl: String?)

/**
 * The active tenant for the Ajustes tab's avatar — fetched once per tree.
 * Null until known, or when no team could be loaded.
 */
@Composable
private fun rememberTenant(): Tenant? {
    var tenant by remember { mutableStateOf<Tenant?>(null) }
    /**
     * Keyed on Unit, so the fetch runs once per composition of this tab, not on every
     * recomposition or selection change.
     */
    LaunchedEffect(Unit) {
        runCatching {
            // Any failure here, network or parsing, is swallowed by runCatching and leaves the
            // tenant null, so the face shows the blank disc instead of crashing the footer.
            val raw = RocotoRepository.instance.teams()
            (raw.teams.firstOrNull { it.slug == raw.active } ?: raw.teams.firstOrNull())
                ?.let { tenant = Tenant(it.name.ifBlank { it.slug }, logoUrlOf(it)) }
        }
    }
    return tenant
}

/** Always null for now, so the face falls back to the tenant's initials. */
private fun logoUrlOf(team: TeamDto): String? = null

/** A footer tab: its route, label, and glyph. Color-only selection — no label text. */
private data class Tab(val route: String, @StringRes val label: Int, val icon: ImageVector)
