/*
 * Builds the shop-owner settings screen out of rows that each load their own data. Each row
 * fetches from RocotoRepository in a LaunchedEffect, keeps the result in remembered state, and
 * shows "…" or a fallback text until the result arrives or the load fails. SettingsScreen decides
 * where each row leads: to a navigation callback when the caller passes one, or to a full-screen
 * overlay inside Settings when it does not. The overlay flags also drive back handling and the
 * reload of the range row. The public pieces (SettingsCard, SettingRow, SettingToggleRow,
 * SectionLabel, PrimaryAction, SettingsBar) give the rows a shared card look. Sign-out goes
 * through a confirmation dialog and then runs signOut in a scope tied to this screen.
 */
package com.selvedor.app.ui.settings

import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Logout
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Science
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.AuthClient
import com.selvedor.app.ui.onboarding.FounderControls
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.launch
import android.content.res.Resources
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.MenuBook
import androidx.compose.material.icons.rounded.CardGiftcard
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Storefront
import androidx.compose.material.icons.rounded.TrackChanges
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.selvedor.app.ES
import com.selvedor.app.data.BillingDto
import com.selvedor.app.data.DeliveryRangeDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.util.money
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.util.initials
import kotlin.math.abs
import kotlin.math.roundToLong

/** The shop's referral code, put into the shared referral message. */
const val REFERRAL_CODE = "ROCOTO-FRIEND"

/**
 * The shop-owner account home. It carries the tenant header, the catalogue and
 * range rows, team access, billing, notifications, sign-out, a referral share
 * action and, for the founder only, a founder entry.
 */
@Composable
fun SettingsScreen(
    onOpenTeam: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenFounder: () -> Unit,
    onBack: () -> Unit,
    /**
     * Opens the supported-ranges screen. `null` falls back to an in-Settings
     * overlay.
     */
    onOpenRange: (() -> Unit)? = null,
    /**
     * Opens the catalogue ("What you can post"). `null` falls back to an
     * in-Settings overlay.
     */
    onOpenCatalog: (() -> Unit)? = null,
    /**
     * Opens the company / profile view. `null` falls back to an in-Settings
     * overlay. Tapping the tenant header goes here.
     */
    onOpenCompany: (() -> Unit)? = null,
) {
    // The theme tokens are read once per composition and reused below for spacing, colours and the
    // overlay motion specs.
    val tokens = tokens()
    val context = LocalContext.current
    // In-place overlay flags, used when the matching nav callback is null.
    var rangeOpen by remember { mutableStateOf(false) }
    var catalogOpen by remember { mutableStateOf(false) }
    var companyOpen by remember { mutableStateOf(false) }
    // Tapping the sign-out row only raises this flag to show the confirmation dialog; signOut runs
    // only after the user confirms there.
    var signOutPending by remember { mutableStateOf(false) }
    // The scope belongs to this composition, so a signOut still running when SettingsScreen leaves
    // composition is cancelled with it.
    val signOutScope = rememberCoroutineScope()

    // Back closes an open overlay first; otherwise it goes to onBack.
    val anyOverlayOpen = rangeOpen || catalogOpen || companyOpen
    // The two handlers have opposite enabled flags, so exactly one of them handles back at any
    // time. If more than one overlay flag were true, each back press closes one overlay, in the
    // order range, catalogue, company.
    BackHandler(anyOverlayOpen) {
        when {
            rangeOpen -> rangeOpen = false
            catalogOpen -> catalogOpen = false
            else -> companyOpen = false
        }
    }
    // This handler is enabled only while every overlay is closed, so a back press never skips over
    // an open overlay to reach onBack.
    BackHandler(!anyOverlayOpen, onBack)

    // The Box stacks its children in order: the scrolling column, then the dialog, then the three
    // overlays. Each overlay draws on top of everything before it.
    Box(modifier = Modifier.fillMaxSize().background(tokens.color.bg)) {
        // statusBarsPadding comes after verticalScroll, so the status-bar inset is part of the
        // scrolled content and scrolls away with it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .statusBarsPadding()
                .padding(horizontal = tokens.space.lg),
            verticalArrangement = Arrangement.spacedBy(tokens.space.md),
        ) {
            Spacer(Modifier.height(tokens.space.lg))
            // The header opens the company / profile view.
            TenantHeader(onOpen = { if (onOpenCompany != null) onOpenCompany() else companyOpen = true })

            // ── Yours
            SectionLabel(stringResource(R.string.set_sec_yours))
            // "What you can post" — opens the catalogue.
            CatalogueRow(onClick = { if (onOpenCatalog != null) onOpenCatalog() else catalogOpen = true })
            // Supported ranges row.
            RangeRow(refreshKey = rangeOpen, onClick = { if (onOpenRange != null) onOpenRange() else rangeOpen = true })
            // Team, billing and catalogue rows each start their own repository call when they
            // first compose, so the calls run independently and can finish in any order.
            TeamMemberCard(onOpen = onOpenTeam)

            // ── Billing
            SectionLabel(stringResource(R.string.set_sec_billing))
            BillingCard()

            SectionLabel(stringResource(R.string.set_sec_app))
            // The notifications row has no in-Settings overlay; it always goes to the callback.
            SettingRow(Icons.Rounded.Notifications, stringResource(R.string.set_notifs_t), stringResource(R.string.set_notifs_d), onOpenNotifications)
            // Sign-out is shown for every account, so it's never gated.
            SettingRow(Icons.AutoMirrored.Rounded.Logout, stringResource(R.string.act_sign_out), stringResource(R.string.set_signout_d), onClick = { signOutPending = true })

            // Referral — share the referral message.
            ReferralCard(onShare = {
                shareText(context, context.getString(R.string.set_share_text, REFERRAL_CODE))
            })

            Spacer(Modifier.height(tokens.space.sm))
            FounderControls()
            // Founder entry — shown only when the last gate marks the user as founder.
            val gate = AuthClient.lastGate
            // A null gate hides the founder row, exactly as a gate whose isFounder is false does.
            if (gate != null && gate.isFounder) {
                Spacer(Modifier.height(tokens.space.sm))
                SettingRow(Icons.Rounded.Science, stringResource(R.string.set_founder_t), stringResource(R.string.set_founder_d), onOpenFounder)
            }
            Spacer(Modifier.height(tokens.space.xl))
        }

        // Sign-out confirm: asks before signing out.
        if (signOutPending) {
            // Confirming clears the flag before launching signOut, so the dialog leaves
            // composition right away and cannot be confirmed a second time while the call runs.
            SignOutDialog(
                onCancel = { signOutPending = false },
                onConfirm = {
                    signOutPending = false
                    signOutScope.launch { signOut() }
                },
            )
        }

        // In-Settings ranges overlay — fades/scales in as a full sheet over Settings.
        AnimatedVisibility(
            visible = rangeOpen,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(tokens.motion.standard) + scaleIn(tokens.motion.standard, initialScale = 0.96f),
            exit = fadeOut(tokens.motion.snappy) + scaleOut(tokens.motion.snappy, targetScale = 0.98f),
        ) {
            // Closing the overlay sets rangeOpen back to false. That changes the refreshKey passed
            // to RangeRow, so the range is fetched again and the row's subtitle shows any change
            // made in the overlay.
            RangeScreen(onBack = { rangeOpen = false })
        }

        // In-Settings catalogue overlay — same fade/scale reveal as the ranges.
        AnimatedVisibility(
            visible = catalogOpen,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(tokens.motion.standard) + scaleIn(tokens.motion.standard, initialScale = 0.96f),
            exit = fadeOut(tokens.motion.snappy) + scaleOut(tokens.motion.snappy, targetScale = 0.98f),
        ) {
            // Clearing catalogOpen here and in the back handler leaves the same state behind,
            // whether the user taps the overlay's back action or presses system back.
            CatalogScreen(onBack = { catalogOpen = false })
        }

        // In-Settings company / profile overlay — same fade/scale reveal.
        AnimatedVisibility(
            visible = companyOpen,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(tokens.motion.standard) + scaleIn(tokens.motion.standard, initialScale = 0.96f),
            exit = fadeOut(tokens.motion.snappy) + scaleOut(tokens.motion.snappy, targetScale = 0.98f),
        ) {
            CompanyScreen(onBack = { companyOpen = false })
        }
    }
}

/** Opens the system share sheet with [text] (the referral message). */
private fun shareText(context: Context, text: String) {
    // ACTION_SEND with a text/plain type and EXTRA_TEXT lets any app that accepts shared text
    // appear in the chooser.
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // A null chooser title leaves the title to the system. runCatching swallows any exception from
    // startActivity, so a failed launch leaves the screen as it was and shows no message.
    runCatching { context.startActivity(Intent.createChooser(send, null)) }
}

// Sign-out confirmation dialog: a title, an explanation and two side-by-side
// action buttons, drawn from the theme tokens.

@Composable
private fun SignOutDialog(onCancel: () -> Unit, onConfirm: () -> Unit) {
    val t = tokens()
    // Turning off the platform default width lets the column's fillMaxWidth, minus the xl
    // horizontal padding, set the dialog's width. A tap outside or a back press calls onCancel,
    // the same as choosing to stay.
    Dialog(onDismissRequest = onCancel, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // The modifier order matters: the first padding is the outer margin, clip and background
        // then shape the sheet, and the second padding insets the content inside it.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = t.space.xl)
                .clip(RoundedCornerShape(t.radius.sheet)).background(t.color.elevated)
                .padding(t.space.xl),
            verticalArrangement = Arrangement.spacedBy(t.space.md),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.set_signout_ask),
                color = t.color.fg, style = RocotoType.title
            )
            Text(
                text = stringResource(R.string.set_signout_body),
                color = t.color.muted, style = RocotoType.bodySm
            )
            Spacer(Modifier.height(t.space.xs))
            Row(horizontalArrangement = Arrangement.spacedBy(t.space.md), verticalAlignment = Alignment.Top) {
                // Both buttons take weight 1f and so share the row equally. The cancel button sits
                // on the neutral surface2, while confirm inverts the colours (fg background, bg
                // text) to mark it as the primary action.
                Box(
                    modifier = Modifier.weight(1f).clip(RoundedCornerShape(t.radius.pill))
                        .background(t.color.surface2).squishClick(onClick = onCancel)
                        .padding(vertical = t.space.md),
                    contentAlignment = Alignment.Center
                ) { Text(stringResource(R.string.set_stay), color = t.color.fg, style = RocotoType.label) }
                Box(
                    modifier = Modifier.weight(1f).clip(RoundedCornerShape(t.radius.pill))
                        .background(t.color.fg).squishClick(onClick = onConfirm)
                        .padding(vertical = t.space.md),
                    contentAlignment = Alignment.Center
                ) { Text(stringResource(R.string.act_sign_out), color = t.color.bg, style = RocotoType.label) }
            }
        }
    }
}

/**
 * Top bar for settings sub-screens: a circular back button and a title. It sits below the
 * status-bar inset at a fixed height of space.huge plus space.sm, with a hairline shadow
 * underneath.
 */
@Composable
fun SettingsBar(title: String, onBack: () -> Unit) {
    val t = tokens()
    Surface(color = t.color.bg, shadowElevation = t.elevation.hairline) {
        Row(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .height(t.space.huge + t.space.sm)
                .padding(horizontal = t.space.sm),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Circular back button with squish feedback.
            Box(
                Modifier.size(t.button.lg).clip(CircleShape).squishClick(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                    contentDescription = stringResource(R.string.a11y_back),
                    modifier = Modifier.size(t.icon.lg),
                    tint = t.color.fg,
                )
            }
            // An xs gap separates the title from the back button.
            Spacer(Modifier.width(t.space.xs))
            Text(title, color = t.color.fg, style = RocotoType.title)
        }
    }
}

/**
 * Returns null until the teams call completes, and stays null if the call throws or returns no
 * teams. The active team is the one whose slug equals r.active, falling back to the first team. A
 * blank team name falls back to the slug. Reading tenant.value in the return makes the caller
 * recompose once the effect sets it.
 */
@Composable
private fun rememberTenant(): Tenant? {
    val tenant = remember { mutableStateOf<Tenant?>(null) }
    // Keyed on Unit, so the fetch runs once each time the caller enters composition and is never
    // repeated while it stays.
    LaunchedEffect(Unit) {
        runCatching {
            val r = RocotoRepository.instance.teams()
            val active = r.teams.firstOrNull { it.slug == r.active } ?: r.teams.firstOrNull()
            active?.let {
                tenant.value = Tenant(
                    name = it.name.ifBlank { it.slug },
                    city = it.city,
                )
            }
        }
    }
    return tenant.value
}

/** Delivery range settings row; reloads the range whenever [refreshKey] changes. */
@Composable
private fun RangeRow(
    refreshKey: Any = Unit,
    repo: RocotoRepository = RocotoRepository.getInstance(),
    onClick: () -> Unit
) {
    // dto can be null even after loading, because the repository call may return null. The
    // separate loaded flag tells "not fetched yet" apart from "fetched, nothing there".
    var dto by remember { mutableStateOf<DeliveryRangeDto?>(null) }
    var loaded by remember { mutableStateOf(false) }
    // A change in refreshKey restarts this effect and cancels any load still in flight. loaded is
    // not reset, so the previous subtitle stays on screen during a reload.
    LaunchedEffect(refreshKey) {
        dto = repo.deliveryRange()
        loaded = true
    }
    // Copied into a local val because dto is a delegated property, which Kotlin cannot smart-cast.
    val km = dto?.range_km
    SettingRow(
        icon = Icons.Rounded.TrackChanges,
        title = stringResource(R.string.set_range_t),
        subtitle = when {
            // The four subtitle cases, in order: not loaded shows "…"; a range_km value fills
            // set_range_sub; a dto without range_km shows the unset text; a null dto shows the
            // hint.
            !loaded   -> "…"
            // kmLabel rounds to the nearest whole kilometre when the value is within 0.05 of it.
            // For example 12.02 gives "12" and 7.96 gives "8". Otherwise it formats one decimal in
            // the ES locale, as for 12.3.
            km != null -> stringResource(R.string.set_range_sub, kmLabel(km))
            dto != null -> stringResource(R.string.set_range_unset)
            else      -> stringResource(R.string.set_range_hint)
        },
        onClick = onClick
    )
}

/** Whole kilometres without decimals, otherwise one decimal place. */
private fun kmLabel(km: Double): String =
    if (abs(km - km.roundToLong()) < 0.05) km.roundToLong().toString()
    else String.format(ES, "%.1f", km)

/** Catalogue settings row: shows how many products the catalogue holds, or a hint when loading fails. */
@Composable
private fun CatalogueRow(repo: RocotoRepository = RocotoRepository.getInstance(), onClick: () -> Unit) {
    // A null count means the catalogue is still loading. failed is kept separately so that an
    // error wins over the loading state.
    var count by remember { mutableStateOf<Int?>(null) }
    var failed by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        // On failure count stays null and failed becomes true. On success the row shows the number
        // of entries the catalogue call returned.
        runCatching { repo.catalogue() }
            .onSuccess { count = it.size }
            .onFailure { failed = true }
    }
    SettingRow(
        icon = Icons.AutoMirrored.Rounded.MenuBook,
        title = stringResource(R.string.set_cat_t),
        subtitle = when {
            // failed is checked first so the hint replaces the "…" that a null count would
            // otherwise keep forever. In the plural branch, count!! is needed because Kotlin
            // cannot smart-cast the delegated count, even though it is non-null there.
            failed       -> stringResource(R.string.set_cat_hint)
            count == null -> "…"
            // An empty catalogue gets its own text. Any count of 1 or more goes through the plural
            // resource, with count used as both the quantity and the format argument.
            count == 0   -> stringResource(R.string.set_cat_empty)
            else         -> pluralStringResource(R.plurals.set_cat_n, count!!, count!!)
        },
        onClick = onClick
    )
}

// Billing card of the settings screen: loads the billing data once and shows
// the plan, the credit and, once loaded, the period figures.
@Composable
private fun BillingCard(repository: RocotoRepository = RocotoRepository.instance) {
    // Short aliases for the token groups used throughout the card.
    val t = tokens()
    val c = t.color
    val sp = t.space
    val st = t.stroke
    var dto by remember { mutableStateOf<BillingDto?>(null) }
    var failed by remember { mutableStateOf(false) }
    // Any Throwable from billing() sets failed and leaves dto null. A successful call leaves
    // failed false.
    LaunchedEffect(Unit) {
        dto = try { repository.billing() } catch (e: Throwable) { failed = true; null }
    }
    SettingsCard {
        Column(Modifier.fillMaxWidth().padding(sp.lg), verticalArrangement = Arrangement.spacedBy(sp.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.set_plan),
                        style = RocotoType.caption, color = c.muted)
                    // The plan name is the fixed literal "Rocoto"; only the figures below come
                    // from the billing data.
                    Text("Rocoto", style = RocotoType.heading, color = c.fg)
                }
                Text(stringResource(R.string.set_plan_terms),
                    style = RocotoType.caption, color = c.muted)
            }
            // A hairline divider drawn as a full-width Box whose height is the stroke width.
            Box(Modifier.fillMaxWidth().height(st.hairline).background(c.border))
            // Copied into a local val so the null checks below smart-cast; the delegated dto
            // property cannot be smart-cast.
            val d = dto
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.set_credit),
                        style = RocotoType.caption, color = c.muted)
                    // Credit shows euros once loaded, "—" after a failure, and "…" while loading.
                    Text(
                        d?.let { euroCents(it.credit_cents) } ?: if (failed) "—" else "…",
                        style = RocotoType.dataLg, color = c.fg,
                    )
                }
                // A null or blank period shows nothing, so the credit column keeps the full row.
                val period = d?.period?.takeIf { it.isNotBlank() }
                if (period != null) {
                    Text(period, style = RocotoType.captionTabular, color = c.faint)
                }
            }
            // The three stats appear only with data. After a failure a single message replaces
            // them; while loading the card shows neither.
            if (d != null) {
                Row(horizontalArrangement = Arrangement.spacedBy(sp.sm)) {
                    // GMV is converted from cents by dividing by 100.0 and shown without decimals.
                    // For example, 123456 cents is passed to money as 1234.56 with decimals set to
                    // false.
                    BillingStat(stringResource(R.string.set_this_month),
                        money(d.period_gmv_cents / 100.0, false), Modifier.weight(1f))
                    BillingStat(stringResource(R.string.set_commission),
                        euroCents(d.period_commission_cents), Modifier.weight(1f))
                    BillingStat(stringResource(R.string.set_next_charge),
                        euroCents(d.next_charge_cents), Modifier.weight(1f))
                }
                // Exactly zero next-charge cents selects the covered text; any other value selects
                // the charged text.
                Text(
                    stringResource(if (d.next_charge_cents == 0L) R.string.set_covered
                        else R.string.set_charged),
                    style = RocotoType.caption, color = c.muted,
                )
            } else if (failed) {
                Text(stringResource(R.string.set_billing_failed),
                    style = RocotoType.caption, color = c.faint)
            }
        }
    }
}

/**
 * One equal-width stat tile, with the value above a centred caption label; the caller gives each
 * tile weight 1f.
 */
@Composable
private fun BillingStat(label: String, value: String, modifier: Modifier = Modifier) {
    val t = tokens()
    Column(
        modifier
            .clip(RoundedCornerShape(t.radius.base))
            .background(t.color.surface2)
            .padding(horizontal = t.space.sm, vertical = t.space.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(value, color = t.color.fg, style = RocotoType.data)
        Text(
            label,
            color = t.color.muted,
            style = RocotoType.caption,
            textAlign = TextAlign.Center,
        )
    }
}

/** Euro amount formatted from integer cents. */
private fun euroCents(c: Long): String = money(c / 100.0, decimals = true)

/**
 * Returns an Operator that starts as the "you" name with the no-role label and is replaced once
 * the teams call succeeds. If the call fails, the placeholder stays.
 */
@Composable
fun rememberOperator(): Operator {
    val ctx = LocalContext.current
    val res = ctx.resources
    // Placeholder values until the teams list arrives from the backend.
    var op by remember {
        // The placeholder is built from resources once, at first composition; remember has no key,
        // so it is not rebuilt later.
        mutableStateOf(
            Operator(
                res.getString(R.string.set_you),
                res.getString(R.string.set_role_none),
            )
        )
    }
    LaunchedEffect(Unit) {
        runCatching {
            // The active team is picked the same way as in rememberTenant: slug match first, then
            // the first team.
            val teams = RocotoRepository.getInstance().teams()
            // Match the active team by slug, falling back to the first team.
            val active = teams.teams.firstOrNull { it.slug == teams.active }
                ?: teams.teams.firstOrNull()
            // A blank operator name falls back to the "you" string. With no teams at all, the role
            // becomes "", which roleLabel maps to the no-role label.
            op = Operator(
                name = teams.operator.ifBlank { res.getString(R.string.set_you) },
                role = roleLabel(active?.role ?: "", res),
            )
        }
    }
    return op
}

/** Human label for a team-management role: owner, admin, member and an empty
 *  role map to their string resources; anything unknown is returned unchanged.
 *  Resolves against [res] for locale-awareness. */
fun roleLabel(role: String, res: Resources): String = when (role.trim().lowercase()) {
    "owner" -> res.getString(R.string.set_role_owner)
    "admin" -> res.getString(R.string.set_role_admin)
    "member" -> res.getString(R.string.set_role_member)
    "" -> res.getString(R.string.set_role_none)
    else -> role
}

/** Tappable card showing the current operator's initials, name, role and a "you" badge. */
@Composable
private fun TeamMemberCard(onOpen: () -> Unit) {
    val t = tokens()
    val o = rememberOperator()
    SettingsCard {
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(t.radius.card))
                .squishClick(onClick = onOpen)
                .padding(t.space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier
                    .size(t.space.huge)
                    .clip(CircleShape)
                    .background(t.color.saffronDim),
                contentAlignment = Alignment.Center,
            ) {
                // When the name yields blank initials, the avatar shows a "·" so the circle is
                // never empty.
                val ini = o.name.initials()
                Text(ini.ifBlank { "·" }, color = t.color.saffronText, style = RocotoType.heading)
            }
            Spacer(Modifier.width(t.space.md))
            Column(Modifier.weight(1f)) {
                Text(o.name, color = t.color.fg, style = RocotoType.heading)
                Text(o.role, color = t.color.muted, style = RocotoType.caption)
            }
            // The badge always says "you" because this card only ever shows the current operator.
            Box(
                Modifier
                    .clip(RoundedCornerShape(t.radius.pill))
                    .background(t.color.saffronDim)
                    .padding(horizontal = t.space.md, vertical = t.space.xxs),
            ) { Text(stringResource(R.string.set_you), color = t.color.saffronText, style = RocotoType.labelSm) }
            Spacer(Modifier.width(t.space.sm))
            // The chevron has a null content description, so accessibility services skip it as
            // decorative.
            Icon(Icons.Rounded.ChevronRight, null, Modifier.size(t.icon.md), tint = t.color.faint)
        }
    }
}

/**
 * Full-width pill button. When disabled it switches to surface2 and faint text, and passes enabled
 * = false to squishClick, which receives the same onClick either way.
 */
@Composable
fun PrimaryAction(label: String, enabled: Boolean = true, onClick: () -> Unit) {
    val t = tokens()
    Box(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(t.radius.pill))
            .background(if (enabled) t.color.fg else t.color.surface2)
            .squishClick(enabled = enabled, onClick = onClick).padding(vertical = t.space.md),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, style = RocotoType.label, color = if (enabled) t.color.bg else t.color.faint)
    }
}

/**
 * Shared card frame: a full-width surface with card radius, card elevation and a hairline border.
 * The surface's shape also clips the content to the rounded corners.
 */
@Composable
fun SettingsCard(content: @Composable () -> Unit) {
    val t = tokens()
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = t.color.surface,
        shape = RoundedCornerShape(t.radius.card),
        shadowElevation = t.elevation.card,
        border = androidx.compose.foundation.BorderStroke(t.stroke.hairline, t.color.border),
    ) { content() }
}

/**
 * Icon on a solid saffron tile, where the rows use saffronDim. Used as the headline icon of the
 * referral card.
 */
@Composable
private fun IconTile(icon: ImageVector) {
    val t = tokens()
    Box(
        modifier = Modifier.size(t.button.md).clip(RoundedCornerShape(t.radius.card))
            .background(t.color.saffron),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, null, tint = t.color.onSaffron, modifier = Modifier.size(t.icon.md))
    }
}

/**
 * Small faint heading that groups the cards beneath it. The start and top padding set it slightly
 * apart from the cards.
 */
@Composable
fun SectionLabel(text: String) {
    val t = tokens()
    Text(
        text,
        style = RocotoType.labelSm,
        color = t.color.faint,
        modifier = Modifier.padding(start = t.space.xs, top = t.space.sm),
    )
}

// A card row with an icon, a title and subtitle, and a switch.
@Composable
fun SettingToggleRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // Only the Switch reacts to input; the row itself has no click handler. checked comes from the
    // caller, so the caller must update its state in onCheckedChange or the switch springs back.
    val tokens = tokens()
    SettingsCard {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(tokens.space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier
                    .size(tokens.button.md)
                    .clip(RoundedCornerShape(tokens.radius.card))
                    .background(tokens.color.saffronDim),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(tokens.icon.md),
                    tint = tokens.color.saffronText,
                )
            }
            Spacer(Modifier.width(tokens.space.md))
            Column(Modifier.weight(1f)) {
                Text(title, style = RocotoType.heading, color = tokens.color.fg)
                Text(subtitle, style = RocotoType.caption, color = tokens.color.muted)
            }
            Spacer(Modifier.width(tokens.space.sm))
            // Both thumbs use the surface colour; only the track colour tells on (saffronText)
            // from off (border).
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = tokens.color.surface,
                    checkedTrackColor = tokens.color.saffronText,
                    uncheckedThumbColor = tokens.color.surface,
                    uncheckedTrackColor = tokens.color.border,
                ),
            )
        }
    }
}

// A tappable settings row inside a card: icon badge, title, subtitle and a trailing chevron.
@Composable
fun SettingRow(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    // padding comes after squishClick in the chain, so the whole padded card area is the tap
    // target, not just the icon and text.
    val t = tokens()
    SettingsCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(t.radius.card))
                .squishClick(onClick = onClick)
                .padding(t.space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(t.button.md)
                    .clip(RoundedCornerShape(t.radius.card))
                    .background(t.color.saffronDim),
                contentAlignment = Alignment.Center,
            ) {
                Icon(icon, contentDescription = null, tint = t.color.saffronText, modifier = Modifier.size(t.icon.md))
            }
            Spacer(Modifier.width(t.space.md))
            Column(Modifier.weight(1f)) {
                Text(title, style = RocotoType.heading, color = t.color.fg)
                Text(subtitle, style = RocotoType.caption, color = t.color.muted)
            }
            Icon(Icons.Rounded.ChevronRight, contentDescription = null, tint = t.color.faint, modifier = Modifier.size(t.icon.md))
        }
    }
}

private fun setTenant(state: MutableState<Tenant?>, tenant: Tenant?) { state.value = tenant }
private fun setDeliveryRange(state: MutableState<DeliveryRangeDto?>, range: DeliveryRangeDto?) { state.value = range }
private fun setCatalogueCount(state: MutableState<Int>, count: Int) { state.value = count }
private fun setBilling(state: MutableState<BillingDto?>, billing: BillingDto?) { state.value = billing }
private fun setOperator(state: MutableState<Operator>, operator: Operator) { state.value = operator }

/**
 * The tenant identity card: a small initials mark (or a storefront icon when
 * there are no initials), the tenant name + city, and a chevron. Clicking the
 * card calls [onOpen].
 */
@Composable
private fun TenantHeader(onOpen: () -> Unit) {
    // Both lines get fallbacks: the company placeholder when no tenant has loaded, and a generic
    // line when the city is null or blank.
    val t = tokens()
    val tenant = rememberTenant()
    val name = tenant?.name ?: stringResource(R.string.set_your_company)
    val city = tenant?.city?.takeIf { it.isNotBlank() } ?: stringResource(R.string.set_here_is_yours)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .squishClick(onClick = onOpen)
            .padding(vertical = t.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(t.space.giant)
                .clip(RoundedCornerShape(t.radius.card))
                .background(t.color.saffronDim),
            contentAlignment = Alignment.Center,
        ) {
            // Initials come only from the loaded tenant's name, never from the placeholder. Before
            // loading, or when no team is found, the storefront icon is shown.
            val initials = tenant?.name.orEmpty().initials()
            if (initials.isBlank()) {
                Icon(Icons.Rounded.Storefront, null, Modifier.size(t.icon.lg), tint = t.color.saffronText)
            } else {
                Text(initials, style = RocotoType.title, color = t.color.saffronText)
            }
        }
        Spacer(Modifier.width(t.space.lg))
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
            // The name may wrap to two lines; the city is kept to one. Both end in an ellipsis
            // when they overflow.
            Text(name, style = RocotoType.title, color = t.color.fg, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(city, style = RocotoType.bodySm, color = t.color.muted, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The chevron carries the only content description in the header, so it is what
        // accessibility services announce for the tappable row.
        Icon(Icons.Rounded.ChevronRight, stringResource(R.string.set_company_cd), Modifier.size(t.icon.md), tint = t.color.faint)
    }
}

/** Initials of this name, using the shared formatter with an empty second argument. */
fun String.initials(): String = initials(this, "")

/**
 * Referral promo card: a gift icon tile, a title and description, the referral code in a bordered
 * box, and a primary button that calls onShare. It uses a saffron border on a saffronDim surface
 * to stand out from the other cards.
 */
@Composable
private fun ReferralCard(onShare: () -> Unit) {
    val t = tokens()
    val shape = RoundedCornerShape(t.radius.card)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = t.color.saffronDim,
        shape = shape,
        border = BorderStroke(t.stroke.hairline, t.color.saffron),
        shadowElevation = t.elevation.card,
        ) {
        Column(
            modifier = Modifier.padding(t.space.lg),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(t.space.sm),
        ) {
            IconTile(Icons.Rounded.CardGiftcard)
            Text(stringResource(R.string.set_referral_t), color = t.color.fg, style = RocotoType.heading)
            Text(
                stringResource(R.string.set_referral_d),
                color = t.color.muted,
                style = RocotoType.bodySm,
                textAlign = TextAlign.Center,
            )
            // ReferralCode — DataLg
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(t.radius.sm))
                    .background(t.color.surface)
                    .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.sm))
                    .padding(vertical = t.space.md),
                contentAlignment = Alignment.Center,
            ) {
                // The same code the share text carries, so what is shown is what friends receive.
                Text(REFERRAL_CODE, color = t.color.fg, style = RocotoType.dataLg)
            }
            // ButtonPrimary
            PrimaryAction(stringResource(R.string.set_referral_cta)) { onShare() }
        }
    }
}
