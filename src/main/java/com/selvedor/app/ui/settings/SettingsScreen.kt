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
    val tokens = tokens()
    val context = LocalContext.current
    // In-place overlay flags, used when the matching nav callback is null.
    var rangeOpen by remember { mutableStateOf(false) }
    var catalogOpen by remember { mutableStateOf(false) }
    var companyOpen by remember { mutableStateOf(false) }
    var signOutPending by remember { mutableStateOf(false) }
    // This scope is tied to this composition, so leaving Settings cancels a sign-out that is still
    // running.
    val signOutScope = rememberCoroutineScope()

    // Back closes an open overlay first; otherwise it goes to onBack.
    val anyOverlayOpen = rangeOpen || catalogOpen || companyOpen
    // Exactly one of the two handlers is enabled at a time, because their flags are complements.
    // While an overlay is open, back closes one overlay per press, checking ranges, then
    // catalogue, then company.
    BackHandler(anyOverlayOpen) {
        when {
            rangeOpen -> rangeOpen = false
            catalogOpen -> catalogOpen = false
            else -> companyOpen = false
        }
    }
    // With no overlay open, back leaves Settings through onBack.
    BackHandler(!anyOverlayOpen, onBack)

    // Children drawn later in this Box sit on top, so the dialog and the three overlays below
    // cover the scrolling Column rather than pushing it aside.
    Box(modifier = Modifier.fillMaxSize().background(tokens.color.bg)) {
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
            CatalogueRow(onOpen = { if (onOpenCatalog != null) onOpenCatalog() else catalogOpen = true })
            // Supported ranges row.
            RangeRow(selected = rangeOpen, onOpen = { if (onOpenRange != null) onOpenRange() else rangeOpen = true })
            // Team has no overlay fallback; onOpenTeam is always called.
            TeamMemberCard(onOpen = onOpenTeam)

            // ── Billing
            SectionLabel(stringResource(R.string.set_sec_billing))
            BillingCard()

            SectionLabel(stringResource(R.string.set_sec_app))
            SettingRow(Icons.Rounded.Notifications, stringResource(R.string.set_notifs_t), stringResource(R.string.set_notifs_d), onOpenNotifications)
            // Sign-out is shown for every account, so it's never gated.
            SettingRow(Icons.AutoMirrored.Rounded.Logout, stringResource(R.string.act_sign_out), stringResource(R.string.set_signout_d), onClick = { signOutPending = true })

            // Referral — share the referral message.
            ReferralCard(onShare = {
                shareText(context, context.getString(R.string.set_share_text, REFERRAL_CODE))
            })

            Spacer(Modifier.height(tokens.space.sm))
            // FounderControls is placed here for every account; only the row below checks the
            // gate.
            FounderControls()
            // Founder entry — shown only when the last gate marks the user as founder.
            val gate = AuthClient.lastGate
            // A null gate hides the founder entry, the same as a gate whose isFounder is false.
            if (gate != null && gate.isFounder) {
                Spacer(Modifier.height(tokens.space.sm))
                SettingRow(Icons.Rounded.Science, stringResource(R.string.set_founder_t), stringResource(R.string.set_founder_d), onOpenFounder)
            }
            Spacer(Modifier.height(tokens.space.xl))
        }

        // Sign-out confirm: asks before signing out.
        if (signOutPending) {
            // The flag is cleared before sign-out is launched, so the dialog goes away at once
            // rather than staying up for the length of the call.
            SignOutDialog(
                onDismiss = { signOutPending = false },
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
            // Each overlay closes only its own flag. The nav callback is never used from inside,
            // so closing returns to Settings rather than leaving it.
            RangeScreen(onBack = { rangeOpen = false })
        }

        // In-Settings catalogue overlay — same fade/scale reveal as the ranges.
        AnimatedVisibility(
            visible = catalogOpen,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(tokens.motion.standard) + scaleIn(tokens.motion.standard, initialScale = 0.96f),
            exit = fadeOut(tokens.motion.snappy) + scaleOut(tokens.motion.snappy, targetScale = 0.98f),
        ) {
            CatalogScreen(onBack = { catalogOpen = false })
        }

        // In-Settings company / profile overlay — same fade/scale reveal.
        AnimatedVisibility(
            visible = companyOpen,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(tokens.motion.standard) + scaleIn(tokens.motion.standard, initialScale = 0.96f),
            exit = fadeOut(tokens.motion.snappy) + scaleOut(tokens.motion.snappy, targetScale = 0.98f),
        ) {
            // The company overlay is drawn last, so it sits above the ranges and catalogue
            // overlays if more than one flag is set.
            CompanyScreen(onBack = { companyOpen = false })
        }
    }
}

/** Opens the system share sheet with [text] (the referral message). */
private fun shareText(context: Context, text: String) {
    // The message is sent as plain text in EXTRA_TEXT, and a null chooser title leaves the title
    // to the system.
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // Any failure to start the chooser, such as no activity to handle it, is caught and dropped,
    // so a tap on share never crashes Settings; the user just sees nothing open.
    runCatching { context.startActivity(Intent.createChooser(send, null)) }
}
