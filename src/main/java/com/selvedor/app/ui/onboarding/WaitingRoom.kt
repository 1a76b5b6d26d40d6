package com.selvedor.app.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource

import com.selvedor.app.R
import com.selvedor.app.data.GateLeadDto
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.WaitingDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val QUIET_POLL_MS = 30_000L

/**
 * The surface shown to a signed-up lead while their account waits for
 * review. Polls on its own via [onRefresh] so a status change shows up
 * without an app restart; pull-to-refresh remains available for an
 * explicit on-demand check.
 */
@Composable
fun WaitingRoom(
    waiting: WaitingDto?,
    lead: GateLeadDto?,
    onRefresh: suspend () -> Unit,
    onSignOut: () -> Unit,
) {
    val t = tokens()
    val scope = rememberCoroutineScope()
    val openUrl = rememberUrlOpener()
    val refreshing = remember { mutableStateOf(false) }
    val inFlight = remember { mutableStateOf(false) }

    // Quiet 30s auto-poll so a status change surfaces without the lead
    // pulling — keyed on the reason so the loop restarts when it changes.
    // The in-flight guard keeps a manual pull from stacking a request.
    LaunchedEffect(waiting?.reason) {
        // Runs until the effect leaves composition or the key changes. The first poll comes a full
        // interval after start, not at once.
        while (true) {
            delay(QUIET_POLL_MS)
            // A tick that lands during a manual refresh is skipped, not queued, so the next check
            // comes one interval later.
            if (!inFlight.value) {
                inFlight.value = true
                // The guard is cleared however onRefresh ends. If it throws, the
                // effect coroutine fails and the loop ends.
                try {
                    onRefresh()
                } finally {
                    inFlight.value = false
                }
            }
        }
    }

    // Manual refresh: skipped while a request is in flight; shows the
    // pull-to-refresh spinner until it completes.
    fun hitNow() {
        if (inFlight.value) return
        inFlight.value = true
        // The spinner follows manual refreshes only. Auto-polls never set it, so the quiet
        // background check stays invisible.
        refreshing.value = true
        scope.launch {
            onRefresh()
            refreshing.value = false
            inFlight.value = false
        }
    }

    // While the status has not loaded yet, run a single refresh after 1.5s.
    LaunchedEffect(waiting == null) {
        if (waiting == null) {
            delay(1_500)
            // If a request is already in flight, this call does nothing, and no retry is
            // scheduled.
            hitNow()
        }
    }

    OnbPage {
        OnbPullToRefresh(refreshing = refreshing.value, onRefresh = { hitNow() }) {
            WaitingRoomContent(t, waiting, openUrl, lead, onSignOut)
        }
    }
}

/**
 * What the waiting room says: the server's headline and body, its call-to-action link (a URL
 * of its own, or the booking page), and the account footer. Scrolls, so the pull reaches it.
 */
@Composable
private fun WaitingRoomContent(
    t: RocotoTokens,
    waiting: WaitingDto?,
    openUrl: (String) -> Unit,
    lead: GateLeadDto?,
    onSignOut: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(horizontal = t.space.xl),
        verticalArrangement = Arrangement.spacedBy(t.space.md),
    ) {
        Spacer(Modifier.height(t.space.huge))
        RocotoMark()
        Spacer(Modifier.height(t.space.xs))
        if (waiting == null) {
            OnbBody(stringResource(R.string.onb_one_moment))
        } else {
            OnbHeadline(waiting.headline)
            if (waiting.body.isNotBlank()) OnbBody(waiting.body)
            val cta = waiting.cta
            if (cta.action != "none" && cta.label.isNotBlank()) {
                val url = if (cta.action.startsWith("http")) cta.action else AuthClient.bookingUrl
                Box(
                    Modifier
                        .clip(RoundedCornerShape(t.radius.sm))
                        .squishClick(onClick = { openUrl(url) })
                        .padding(vertical = t.space.xs),
                ) {
                    Text(cta.label, color = t.color.saffronText, style = RocotoType.label)
                }
            }
        }
        Spacer(Modifier.height(t.space.xl))
        AccountFooter(lead, onSignOut)
        Spacer(Modifier.height(t.space.xxl))
    }
}

/**
 * Account context block for the review-waiting surface. Shows a quiet
 * caption with the lead's business name, their name, or their signup
 * email — whichever is available — plus a ghost `act.sign_out` link.
 */
@Composable
private fun AccountFooter(
    lead: GateLeadDto?,
    onSignOut: () -> Unit,
) {
    val t = tokens()
    // Blank strings count as missing, so an empty business name falls through to the name and then
    // to the session email.
    val contact = lead?.business?.takeIf { it.isNotBlank() }
        ?: lead?.name?.takeIf { it.isNotBlank() }
        ?: AuthClient.session?.email?.takeIf { it.isNotBlank() }

    Column(verticalArrangement = Arrangement.spacedBy(t.space.xs)) {
        // Hairline divider to read it apart from the content above.
        Box(
            Modifier
                .fillMaxWidth()
                .height(t.stroke.hairline)
                .background(t.color.border),
        )
        Spacer(Modifier.height(t.space.xs))
        // When no source has a value, the caption is left out and only the divider and sign-out
        // link show.
        if (contact != null) {
            Text(
                contact,
                color = t.color.faint,
                style = RocotoType.caption,
            )
        }
        // Ghost sign-out link — a tertiary action.
        Box(
            Modifier
                .clip(RoundedCornerShape(t.radius.sm))
                .squishClick(onClick = onSignOut)
                .padding(vertical = t.space.xs),
        ) {
            Text(
                stringResource(R.string.act_sign_out),
                color = t.color.muted,
                style = RocotoType.label,
            )
        }
    }
}
