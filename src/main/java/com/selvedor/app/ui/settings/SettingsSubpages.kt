/*
 * Settings sub-pages in Jetpack Compose: team switching and the member's identity, the product
 * catalogue, company details, founder demo controls, notifications and the delivery range. Most
 * screens read from the shared RocotoRepository in a LaunchedEffect(Unit), which runs once each
 * time the screen enters composition, and keep the result in remembered state so the view
 * recomposes when data arrives. Loads sit inside runCatching, so a failure usually leaves
 * placeholders such as "…" or "—"; the catalogue instead shows an error text. Writes run in the
 * screen's rememberCoroutineScope, so they are cancelled if the screen leaves composition. Shared
 * row widgets (Avatar, FieldRow, SettingRow, Money) keep the cards consistent.
 */
package com.selvedor.app.ui.settings

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.TeamDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.launch
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.rounded.LocationOn
import androidx.compose.material.icons.rounded.Numbers
import androidx.compose.material.icons.rounded.Place
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.RestartAlt
import androidx.compose.material.icons.rounded.Science
import androidx.compose.material.icons.rounded.Storefront
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvedor.app.data.SkuDto
import com.selvedor.app.util.money
import com.selvedor.app.util.initials
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.WizardStepDto
import com.selvedor.app.ui.onboarding.StepAnswer
import com.selvedor.app.ui.onboarding.steps.DeliveryRadiusStep
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Lists the member's teams and lets them pick the active one, then shows their own card and an
 * invite action. Until repo.teams() returns, the team list is empty, so only the "who you are"
 * part renders; if the call fails, it stays that way.
 */
@Composable
fun TeamScreen(onBack: () -> Unit) {
    val t = tokens()
    val c = t.color
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val repo = remember { RocotoRepository.getInstance() }
    val operator = rememberOperator() // the signed-in member, rendered as "you"

    var teams by remember { mutableStateOf<List<TeamDto>>(emptyList()) }
    // Slug of the active team as reported by the repository; compared with each team's slug to
    // place the checkmark.
    var active by remember { mutableStateOf("") }
    // Slug of the team whose switch request is in flight, or null; only that row shows the pending
    // "…".
    var switching by remember { mutableStateOf<String?>(null) }
    // A failed load is swallowed, leaving teams empty and the team section hidden.
    LaunchedEffect(Unit) {
        runCatching { repo.teams() }.onSuccess {
            teams = it.teams
            active = it.active
        }
    }

    Column(Modifier.fillMaxSize().background(c.bg)) {
        SettingsBar(stringResource(R.string.sub_team_t), onBack)
        Column(
            Modifier.fillMaxSize().padding(t.space.lg),
            verticalArrangement = Arrangement.spacedBy(t.space.md),
        ) {
            // teams you belong to — switch which one the app is showing
            if (teams.size > 1) {
                // The section is drawn only with two or more teams, since a single team has
                // nothing to switch to.
                SectionLabel(stringResource(R.string.sub_teams_label))
                SettingsCard {
                    Column {
                        teams.forEachIndexed { i, team ->
                            val isActive = team.slug == active
                            // Tapping the active row does nothing; any other row records its slug
                            // in switching and asks the repository to make it active.
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .squishClick {
                                        if (!isActive) {
                                            switching = team.slug
                                            scope.launch {
                                                // active changes only on success, so a failed switch
                                                // keeps the checkmark where it was; switching is
                                                // cleared after the call either way.
                                                runCatching { repo.setActiveTeam(team.slug) }
                                                    .onSuccess { active = team.slug }
                                                switching = null
                                            }
                                        }
                                    }
                                    .padding(t.space.lg),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Avatar(team.name)
                                Spacer(Modifier.width(t.space.md))
                                Column(Modifier.weight(1f)) {
                                    Text(team.name, color = c.fg, style = RocotoType.heading)
                                    // A team with a blank city shows its role label instead.
                                    Text(
                                        team.city.ifBlank { roleLabel(team.role, LocalContext.current.resources) },
                                        color = c.muted, style = RocotoType.caption,
                                    )
                                }
                                // The checkmark is tested first, so the active row never shows the
                                // pending marker even if its slug matches switching.
                                if (isActive) {
                                    Icon(
                                        Icons.Rounded.CheckCircle,
                                        contentDescription = stringResource(R.string.state_active),
                                        modifier = Modifier.size(t.icon.md),
                                        tint = c.saffronText,
                                    )
                                } else if (switching == team.slug) {
                                    Text("…", color = c.muted, style = RocotoType.caption)
                                }
                            }
                            // Dividers go between rows, not after the last, so three teams get two
                            // dividers.
                            if (i < teams.lastIndex) {
                                Box(Modifier.fillMaxWidth().height(t.stroke.hairline).background(c.border))
                            }
                        }
                    }
                }
                Text(
                    stringResource(R.string.sub_teams_note),
                    color = c.muted, style = RocotoType.caption,
                )
            }

            // who you are
            SectionLabel(stringResource(R.string.sub_who_label))
            SettingsCard {
                Row(Modifier.fillMaxWidth().padding(t.space.lg), verticalAlignment = Alignment.CenterVertically) {
                    // The operator is the signed-in member, so this card always carries the "you"
                    // pill.
                    Avatar(operator.name)
                    Spacer(Modifier.width(t.space.md))
                    Column(Modifier.weight(1f)) {
                        Text(operator.name, color = c.fg, style = RocotoType.heading)
                        Text(operator.role, color = c.muted, style = RocotoType.caption)
                    }
                    RolePill(stringResource(R.string.set_you))
                }
            }
            // Sends a plain-text share through the system chooser so the member can pick any app
            // to deliver the invite.
            PrimaryAction(stringResource(R.string.sub_invite)) {
                val share = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, "Te invito a Rocoto: https://invite.example/join")
                }
                // Any exception from starting the chooser is swallowed, so the tap simply does
                // nothing.
                runCatching { ctx.startActivity(Intent.createChooser(share, null)) }
            }
            Text(stringResource(R.string.sub_team_note), color = c.muted, style = RocotoType.caption)
        }
    }
}

/**
 * Circular badge with the initials of name; when initials(name) comes back blank, for example for
 * an empty name, a "·" is drawn so the circle is never empty.
 */
@Composable
private fun Avatar(name: String) {
    val t = tokens()
    Box(
        modifier = Modifier.size(t.space.huge).clip(CircleShape).background(t.color.saffronDim),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = initials(name).ifBlank { "·" }, color = t.color.saffronText, style = RocotoType.heading)
    }
}

/**
 * Small rounded label in the saffron palette, used to tag the member's own card.
 */
@Composable
private fun RolePill(label: String) {
    val t = tokens()
    Box(modifier = Modifier.clip(RoundedCornerShape(t.radius.pill)).background(t.color.saffronDim).padding(horizontal = t.space.md, vertical = t.space.xxs), contentAlignment = Alignment.TopStart) {
        Text(text = label, color = t.color.saffronText, style = RocotoType.labelSm)
    }
}

/*
 * Catalogue screen: loads the catalogue, then shows a loading text, an
 * error text, an empty state with an optional action, or the list.
 */
@Composable
fun CatalogScreen(
    onBack: () -> Unit,
    /** When set, the empty catalogue offers a connect action. */
    onConnect: (() -> Unit)? = null,
    repository: RocotoRepository = RocotoRepository.getInstance(),
) {
    val s = tokens()
    // Null means the catalogue has not arrived yet, which keeps "still loading" apart from "loaded
    // but empty".
    var skus by remember { mutableStateOf<List<SkuDto>?>(null) }
    var failed by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        // Any exception sets failed and leaves skus null.
        runCatching { repository.catalogue() }.onSuccess { skus = it }.onFailure { failed = true }
    }
    Column(
        Modifier.fillMaxSize().background(s.color.bg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SettingsBar(stringResource(R.string.set_cat_t), onBack)
        // Order matters: failed is checked first, so an error wins over the loading text; by the
        // third branch skus is known non-null, so isNullOrEmpty only matches an empty list.
        when {
            failed -> Column(Modifier.fillMaxSize().padding(s.space.lg)) {
                Text(stringResource(R.string.sub_cat_failed), color = s.color.fg, style = RocotoType.body)
            }
            skus == null -> Column(Modifier.fillMaxSize().padding(s.space.lg)) {
                Text("…", color = s.color.muted, style = RocotoType.body)
            }
            skus.isNullOrEmpty() -> Column(
                Modifier.fillMaxSize().padding(s.space.lg),
                verticalArrangement = Arrangement.spacedBy(s.space.md),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(stringResource(R.string.sub_cat_empty), color = s.color.fg, style = RocotoType.title)
                Text(stringResource(R.string.sub_cat_empty_d), color = s.color.muted, style = RocotoType.bodySm)
                if (onConnect != null) PrimaryAction(stringResource(R.string.imp_connect_t), onClick = onConnect)
            }
            else -> {
                // The earlier branches ruled out null, so the assertion cannot throw here.
                val list = skus!!
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(s.space.lg),
                    verticalArrangement = Arrangement.spacedBy(s.space.sm),
                ) {
                    // First list item is the number of SKUs, shown above the cards.
                    item {
                        Text(list.size.toString(), color = tokens().color.muted, style = RocotoType.bodySm)
                    }
                    items(list) { sku ->
                        Column(
                            Modifier.fillMaxWidth().border(1.dp, s.color.line, RoundedCornerShape(s.radius.sm)).padding(s.space.md),
                            verticalArrangement = Arrangement.spacedBy(s.space.xs),
                        ) {
                            Text(sku.name, color = s.color.fg, style = RocotoType.body, maxLines = 2, overflow = TextOverflow.Ellipsis)
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                Text(sku.sku, color = s.color.muted, style = RocotoType.mono)
                                // Prices are stored as whole cents, so europeCents 1299 with
                                // currency "EUR" becomes Price(12.99, "EUR") before formatting.
                                Money(fromCents(sku.europeCents, sku.currency), Modifier)
                            }
                        }
                    }
                }
            }
        }
    }
}

/** A catalogue price: [amount] in whole units of the ISO [currency]. */
data class Price(val amount: Double, val currency: String)

/** Whole cents of [currency] as a [Price]. */
fun fromCents(cents: Long, currency: String): Price = Price(cents / 100.0, currency)

/** A price as text: euros in the app's format, any other currency followed by its code. */
@Composable
fun Money(price: Price, modifier: Modifier) {
    /**
     * Euros go through the app's money formatter; other currencies use the ES locale's grouping
     * and decimal marks with two decimals, then the code, so Price(1234.5, "USD") prints 1234.50
     * grouped per ES followed by " USD".
     */
    val text = if (price.currency == "EUR") money(price.amount) else String.format(ES, "%,.2f %s", price.amount, price.currency)
    Text(text, modifier, color = tokens().color.fg, style = RocotoType.data)
}

/**
 * One toggle row with a title, a subtitle, a switch bound to a local state,
 * and an optional divider line at the bottom.
 */
@Composable
private fun ToggleRow(title: String, subtitle: String, initial: Boolean, last: Boolean) {
    val t = tokens()
    // Local state seeded from [initial]; changes are not reported to the caller.
    var on by remember { mutableStateOf(initial) }
    Column {
        Row(
            Modifier.fillMaxWidth().padding(t.space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(title, style = RocotoType.body, color = t.color.fg)
                Text(subtitle, style = RocotoType.caption, color = t.color.muted)
            }
            Spacer(Modifier.width(t.space.md))
            Switch(
                checked = on,
                onCheckedChange = { on = it },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = t.color.onSaffron,
                    checkedTrackColor = t.color.saffron,
                    checkedBorderColor = t.color.saffron,
                    uncheckedThumbColor = t.color.surface,
                    uncheckedTrackColor = t.color.surface2,
                    uncheckedBorderColor = t.color.borderStrong,
                ),
            )
        }
        if (!last) {
            Box(Modifier.fillMaxWidth().height(t.stroke.hairline).background(t.color.border))
        }
    }
}

// Company settings screen: loads the active team's name and city from the repository
// and shows them read-only, together with a tax-id row.
@Composable
fun CompanyScreen(onBack: () -> Unit) {
    val t = tokens()
    // Null until the team loads, which shows "—".
    var name by remember { mutableStateOf<String?>(null) }
    var city by remember { mutableStateOf("") }

    LaunchedEffect(Unit) {
        // Load failures are ignored; the rows then keep their placeholders.
        runCatching {
            val r = RocotoRepository.instance.teams()
            // Prefers the team whose slug matches the active slug, falls back to the first team,
            // and sets nothing when there are none.
            val active = r.teams.firstOrNull { it.slug == r.active } ?: r.teams.firstOrNull()
            active?.let {
                // A blank team name shows the slug instead, so the row never reads empty once
                // loaded.
                name = it.name.ifBlank { it.slug }
                city = it.city
            }
        }
    }

    Column(Modifier.fillMaxSize().background(t.color.bg)) {
        SettingsBar(stringResource(R.string.set_your_company), onBack)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(t.space.lg),
            verticalArrangement = Arrangement.spacedBy(t.space.md)
        ) {
            SettingsCard {
                Column {
                    FieldRow(Icons.Rounded.Storefront, stringResource(R.string.sub_co_name), name ?: "—", false)
                    FieldRow(Icons.Rounded.LocationOn, stringResource(R.string.sub_co_city), city.ifBlank { "—" }, false)
                    // Passed as the last row, so no divider is drawn under it.
                    FieldRow(Icons.Rounded.Numbers, stringResource(R.string.sub_co_taxid), "—", true)
                }
            }
            Text(stringResource(R.string.sub_co_note), color = t.color.muted, style = RocotoType.caption)
        }
    }
}

private fun companyFirstFieldValue(state: MutableState<String>): String = state.value

private fun companySecondFieldValue(state: MutableState<String>): String = state.value

/** One labelled value row; draws a hairline rule below unless it is the last row. */
@Composable
private fun FieldRow(icon: ImageVector, label: String, value: String, last: Boolean) {
    val tk = tokens()
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(tk.space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, because the label text beside it already names the field, so
            // it has no content description.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = tk.color.muted,
                modifier = Modifier.size(tk.icon.md),
            )
            Spacer(Modifier.width(tk.space.md))
            Column(Modifier.weight(1f)) {
                Text(label, style = RocotoType.caption, color = tk.color.muted)
                Text(value, style = RocotoType.body, color = tk.color.fg)
            }
        }
        if (!last) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(tk.stroke.hairline)
                    .background(tk.color.border)
            )
        }
    }
}

/**
 * Founder controls for sample data: a demo-data switch, a reset action, a reseed action and a
 * demo-location switch. Each change is handed to a helper in the screen's coroutine scope together
 * with the state holders it needs.
 */
@Composable
fun FounderDemoScreen(onBack: () -> Unit) {
    val t = tokens()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val repo = remember { RocotoRepository.getInstance() }
    // The seed flags are MutableState holders rather than delegated vars so the helpers can be
    // given the holder and write back to it; demo data starts on and location starts off until the
    // load replaces them.
    val locSeed = remember { mutableStateOf(false) }
    val demoSeed = remember { mutableStateOf(true) }
    val demoBusy = remember { mutableStateOf(false) }
    // Load the current seed flags; on failure the defaults stay.
    LaunchedEffect(Unit) {
        // The two flags load one after another in the same effect; a failure in the first does not
        // stop the second.
        runCatching { repo.locationSeed() }.onSuccess { locSeed.value = it.enabled }
        runCatching { repo.demoSeedEnabled() }.onSuccess { demoSeed.value = it }
    }
    Column(Modifier.fillMaxSize().background(t.color.bg), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        SettingsBar(stringResource(R.string.set_founder_t), onBack)
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(t.space.lg), horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(t.space.md)) {
            SectionLabel("DATOS DE EJEMPLO")
            SettingToggleRow(Icons.Rounded.Science, "Datos de demo", "Muestra los clientes, el histórico y el catálogo de ejemplo. Desactívalo para una empresa real.", demoSeed.value) { on ->
                // Ignore toggles while a previous change is still being applied.
                if (!demoBusy.value) {
                    // The switch moves immediately, before the repository answers; demoBusy is set
                    // here and handed to demoSeedChange together with demoSeed, and while it stays
                    // true further toggles are dropped.
                    demoSeed.value = on; demoBusy.value = true
                    scope.launch { demoSeedChange(on, context, repo, demoSeed, demoBusy) }
                }
            }
            // Each tap launches a new coroutine, so repeated taps start repeated resets.
            SettingRow(Icons.Rounded.RestartAlt, "Volver al estado inicial", "Borra el tráfico de demo y restaura la foto sembrada. Se puede repetir.") { scope.launch { resetDemoData(repo, context) } }
            SettingRow(Icons.Rounded.Refresh, "Recargar los datos de ejemplo", "Borra las filas sembradas y recarga catálogo y contactos. Los datos reales no se tocan.") { scope.launch { reseedSampleData(context, repo) } }
            // The location switch moves immediately and hands locSeed to locationSeedChange; it
            // checks no busy flag, so each flip launches its own call.
            SettingToggleRow(Icons.Rounded.Place, "Ubicación de demo", "Sitúa a un número desconocido en un restaurante real (demo). Apágalo con una empresa real.", locSeed.value) { on ->
                locSeed.value = on; scope.launch { locationSeedChange(repo, on, locSeed) }
            }
            Spacer(Modifier.height(t.space.xl))
        }
    }
}

// State accessors used by the founder demo switches.
private fun readSwitchA(state: MutableState<Boolean>): Boolean = state.value

internal fun writeSwitchA(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSwitchB(state: MutableState<Boolean>): Boolean = state.value

internal fun writeSwitchB(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSwitchC(state: MutableState<Boolean>): Boolean = state.value

internal fun writeSwitchC(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Toast.makeText needs a thread with a Looper, so this is meant to be called from the main thread.
 */
internal fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

private fun setTeamList(state: MutableState<List<TeamDto>>, list: List<TeamDto>) {
    state.value = list
}

internal fun setTeamFieldA(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setTeamFieldB(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setCatalogSkus(state: MutableState<List<SkuDto>>, list: List<SkuDto>) {
    state.value = list
}

private fun setCompanyFieldA(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setCompanyFieldB(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * One catalogue line for a SkuDto: name (or code when the name is blank), a detail line, and the
 * price on the right when there is one.
 */
@Composable
internal fun SkuRow(dto: SkuDto) {
    val tokens = tokens()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = tokens.space.lg, vertical = tokens.space.md),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = dto.name.ifBlank { dto.code },
                style = RocotoType.body,
                color = tokens.color.fg,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // Joins only the non-blank parts, so code "A1", a blank unit and family "Bebidas" give
            // "A1 · Bebidas"; with all three blank the detail line is left out.
            val sub = listOfNotNull(
                dto.code.ifBlank { null },
                dto.base_unit.ifBlank { null },
                dto.family.ifBlank { null }
            ).joinToString(" · ")
            if (sub.isNotBlank()) {
                Text(
                    text = sub,
                    style = RocotoType.dataSm,
                    color = tokens.color.muted,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        val price = dto.price
        // Rows without a price get neither the spacer nor the amount, so the text column takes the
        // full width.
        if (price != null) {
            Spacer(Modifier.width(tokens.space.md))
            Text(money(price, true), style = RocotoType.data, color = tokens.color.fg)
        }
    }
}

/** A settings row inside a card: title and subtitle, with a control at the end. */
@Composable
fun SettingRow(title: String, subtitle: String, trailing: @Composable () -> Unit) {
    val t = tokens()
    Row(Modifier.fillMaxWidth().padding(t.space.lg), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) lets the text take the leftover width after the spacer and the trailing
        // control are measured, so long subtitles wrap rather than push the control off screen.
        Column(Modifier.weight(1f)) {
            Text(title, style = RocotoType.heading, color = t.color.fg)
            Text(subtitle, style = RocotoType.caption, color = t.color.muted)
        }
        Spacer(Modifier.width(t.space.md))
        trailing()
    }
}

// ————————————————————— Notifications
@Composable
fun NotificationsScreen(onBack: () -> Unit) {
    // Two cards, one per channel (phone and email), each a SettingRow with a Switch as its
    // trailing control.
    val tokens = tokens()
    Column(modifier = Modifier
        .fillMaxSize()
        .background(tokens.color.bg)) {
        SettingsBar(stringResource(R.string.set_notifs_t), onBack)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(tokens.space.lg),
            verticalArrangement = Arrangement.spacedBy(tokens.space.md)
        ) {
            SectionLabel(stringResource(R.string.sub_on_phone))
            SettingsCard {
                SettingRow(
                    title = stringResource(R.string.set_notifs_t),
                    subtitle = stringResource(R.string.set_notifs_sub),
                    trailing = { Switch(checked = true, onCheckedChange = {}) }
                )
            }
            SectionLabel(stringResource(R.string.sub_by_email))
            SettingsCard {
                SettingRow(
                    title = stringResource(R.string.set_notifs_email_t),
                    subtitle = stringResource(R.string.set_notifs_email_sub),
                    trailing = {
                        Switch(
                            checked = false,
                            onCheckedChange = {},
                            enabled = false
                        )
                    }
                )
            }
        }
    }
}

// ————————————————————— Delivery range
/**
 * The delivery range: the set-up wizard's range editor (kilometres and depot), seeded with the
 * saved range. Saving stores it and goes back; a failed save says so and stays.
 */
@Composable
fun RangeScreen(onBack: () -> Unit, repo: RocotoRepository = RocotoRepository.getInstance()) {
    val t = tokens()
    val scope = rememberCoroutineScope()
    // Null until the saved range has loaded; a failed load opens the editor empty.
    var step by remember { mutableStateOf<WizardStepDto?>(null) }
    var answer by remember { mutableStateOf<StepAnswer?>(null) }
    var saving by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        // A null result from deliveryRange() still builds a step, so the editor opens with empty
        // values instead of staying on the loading text.
        val r = repo.deliveryRange()
        // The id "delivery_range" and the value keys match what DeliveryRadiusStep reads, so the
        // same editor serves set-up and settings; a missing range puts JSON null for range_km and
        // the coordinates and an empty depot label.
        step = WizardStepDto(id = "delivery_range", value = buildJsonObject {
            put("range_km", r?.range_km)
            put("depot_label", r?.depot_label.orEmpty())
            put("depot_lat", r?.depot_lat)
            put("depot_lon", r?.depot_lon)
        })
    }
    Column(Modifier.fillMaxSize().background(t.color.bg)) {
        SettingsBar(stringResource(R.string.set_range_t), onBack)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(t.space.lg),
            verticalArrangement = Arrangement.spacedBy(t.space.md),
        ) {
            val s = step
            if (s == null) {
                Text("…", color = t.color.muted, style = RocotoType.body)
            } else {
                // The editor reports every edit through this callback, and the latest one replaces
                // answer.
                DeliveryRadiusStep(s) { answer = it }
                // The editor answers only once a valid range is typed.
                val v = answer?.takeIf { it.answered }?.value
                // The button is disabled while there is no answered value or a save is running, so
                // a second tap cannot start a second save.
                PrimaryAction(stringResource(R.string.act_save), enabled = v != null && !saving) {
                    if (v != null) {
                        saving = true
                        // An earlier failure message is hidden while the new attempt runs.
                        failed = false
                        scope.launch {
                            // A missing range_km makes let return null, and == true counts that,
                            // like a false or null result from saveDeliveryRange, as failure; the
                            // depot fields are read from the same answer.
                            val ok = AuthClient.doubleOf(v, "range_km")?.let { km ->
                                repo.saveDeliveryRange(
                                    km,
                                    AuthClient.stringOf(v, "depot_label"),
                                    AuthClient.doubleOf(v, "depot_lat"),
                                    AuthClient.doubleOf(v, "depot_lon"),
                                )
                            } == true
                            saving = false
                            // Success leaves the screen; failure keeps the editor with its values
                            // and shows the message, and saving is already false, so the member
                            // can retry.
                            if (ok) onBack() else failed = true
                        }
                    }
                }
                if (failed) Text(stringResource(R.string.onb_save_failed), color = t.color.redText, style = RocotoType.caption)
            }
        }
    }
}
