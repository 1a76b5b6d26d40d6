/*
 * Shows the reports returned by the repository as cards that the user can mark done or use to open
 * a customer. WorkInboxScreen holds the report list, a loading flag and the set of ids being
 * resolved, loads once on entry, then shows loading text, EmptyReports or a LazyColumn of
 * ReportCard. Tapping Done adds the id to the set, which hides the card through
 * AnimatedVisibility. The report leaves the list only after the repository confirms. scopeToPhone
 * decides both whether a card shows its open-customer link and which number goes to
 * onOpenCustomer, so the link and the callback always agree.
 */
package com.selvedor.app.ui.reports

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.MarkEmailRead
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.ReportItemDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.shortTime
import kotlinx.coroutines.launch

/**
 * Work inbox: reports waiting on a human.
 *
 *  - "Done" fades the card out before it is dropped from the list.
 *  - "Open customer" is offered when the report's scope is a WhatsApp phone.
 */
@Composable
fun WorkInboxScreen(
    onBack: () -> Unit,
    onOpenCustomer: (String) -> Unit,
    repository: RocotoRepository = RocotoRepository.getInstance(),
) {
    val t = tokens()
    val scope = rememberCoroutineScope()
    val haptics = rememberHaptics()

    // Stays empty until the first load completes; only the loading flag separates "not loaded yet"
    // from "no reports".
    var reports by remember { mutableStateOf<List<ReportItemDto>>(emptyList()) }
    // Starts true so the first frame shows the loading text instead of briefly flashing the empty
    // state.
    var loading by remember { mutableStateOf(true) }
    /** Ids of cards currently fading out after "Done" was tapped. */
    var resolving by remember { mutableStateOf(setOf<Long>()) }

    // Keyed on Unit, so it runs once when the screen enters composition and not on recompositions;
    // a fresh entry re-creates the remembered state and loads again.
    LaunchedEffect(Unit) {
        loading = true
        // A thrown error becomes an empty list, so a failed load shows the same empty state as an
        // inbox with no reports.
        reports = runCatching { repository.reportInbox() }.getOrDefault(emptyList())
        loading = false
    }

    Column(Modifier.fillMaxSize().background(t.color.bg)) {
        // Top bar: back button and title.
        Surface(
            color = t.color.surface,
            shadowElevation = t.elevation.hairline,
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .height(56.dp)
                    .padding(horizontal = t.space.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Circular back button; squishClick on the clipped box makes the whole circle the
                // touch target.
                Box(
                    Modifier
                        .size(t.button.md)
                        .clip(CircleShape)
                        .squishClick(onClick = onBack),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.AutoMirrored.Rounded.ArrowBack,
                        contentDescription = stringResource(R.string.a11y_back),
                        modifier = Modifier.size(t.icon.md),
                        tint = t.color.fg,
                    )
                }
                Spacer(Modifier.width(t.space.xs))
                Column {
                    Text(stringResource(R.string.wi_title), color = t.color.fg, style = RocotoType.title)
                }
            }
        }

        // Branch order matters: while loading, the empty check is never reached even though the
        // list is still empty.
        if (loading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.state_loading), color = t.color.muted, style = RocotoType.bodySm)
            }
        } else if (reports.isEmpty()) {
            EmptyReports()
        } else {
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(t.space.lg),
                verticalArrangement = Arrangement.spacedBy(t.space.md),
            ) {
                // Keying by id keeps each card's visibility animation attached to its own report
                // as others are removed; LazyColumn requires these keys to be unique.
                items(
                    items = reports,
                    key = { it.id },
                ) { dto ->
                    ReportCard(
                        dto = dto,
                        resolving = dto.id in resolving,
                        onOpen = {
                            haptics.tap()
                            scopeToPhone(dto.scope)?.let(onOpenCustomer)
                        },
                        onResolve = {
                            haptics.tap()
                            resolving = resolving + dto.id
                            scope.launch {
                                // Any thrown error counts as `false`. The success haptic, the wait
                                // and the removal below run only on `true`; otherwise the card
                                // fades back in so it can be retried.
                                val ok = runCatching { repository.resolveReport(dto.id) }.getOrDefault(false)
                                if (!ok) {
                                    // Clearing the id makes the card visible again, so
                                    // AnimatedVisibility plays its fadeIn and Done can be tapped
                                    // again.
                                    resolving = resolving - dto.id
                                    return@launch
                                }
                                // Fires only after the server confirmed, never on the initial tap.
                                haptics.success()
                                // let the fade-out play before dropping the card
                                kotlinx.coroutines.delay(240)
                                // Reads the current list at this moment, so when several cards
                                // resolve concurrently each coroutine drops only its own report.
                                reports = reports.filterNot { it.id == dto.id }
                                // Cleared after the removal, not before. Clearing first would flip
                                // the card back to visible for a frame while it is still in the
                                // list; removing from the set this way also leaves other in-flight
                                // ids untouched.
                                resolving = resolving - dto.id
                            }
                        },
                    )
                }
            }
        }
    }
}

@Composable
internal fun ReportCard(
    dto: ReportItemDto,
    resolving: Boolean,
    onOpen: () -> Unit,
    onResolve: () -> Unit,
) {
    val t = tokens()
    // Uses the same rule as the screen's onOpen handler, so the link appears only when tapping it
    // will actually reach onOpenCustomer.
    val canOpen = scopeToPhone(dto.scope) != null

    // When resolving becomes true the card fades and collapses its height, so the cards below
    // slide up before the item is removed.
    AnimatedVisibility(
        visible = !resolving,
        enter = fadeIn(),
        exit = fadeOut() + shrinkVertically(),
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(t.radius.card))
                .background(t.color.surface)
                .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.card))
                .padding(t.space.lg),
            verticalArrangement = Arrangement.spacedBy(t.space.md),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                KindBadge(dto.kind)
                Spacer(Modifier.weight(1f))
                // A blank timestamp hides the time instead of passing it to shortTime.
                if (dto.ts.isNotBlank()) {
                    Text(shortTime(dto.ts), color = t.color.faint, style = RocotoType.captionTabular)
                }
            }

            Text(dto.detail, color = t.color.fg, style = RocotoType.body)

            Row(verticalAlignment = Alignment.CenterVertically) {
                // Without a phone-bearing scope the open-customer link is omitted entirely.
                if (canOpen) {
                    Row(
                        Modifier
                            .clip(RoundedCornerShape(t.radius.pill))
                            .squishClick(onClick = onOpen)
                            .padding(vertical = t.space.xs),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            stringResource(R.string.wi_open_customer),
                            color = t.color.saffronText,
                            style = RocotoType.label,
                        )
                        Spacer(Modifier.width(t.space.xxs))
                        Icon(
                            Icons.AutoMirrored.Rounded.ArrowForward,
                            contentDescription = null,
                            modifier = Modifier.size(t.icon.md),
                            tint = t.color.saffronText,
                        )
                    }
                }
                // This weighted spacer pushes Done to the right edge whether or not the open link
                // is present.
                Spacer(Modifier.weight(1f))
                // Done pill; onResolve is the screen's handler that hides the card and calls the
                // repository.
                Row(
                    Modifier
                        .clip(RoundedCornerShape(t.radius.pill))
                        .background(t.color.surface2)
                        .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.pill))
                        .squishClick(onClick = onResolve)
                        .padding(horizontal = t.space.md, vertical = t.space.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        Icons.Rounded.Check,
                        contentDescription = null,
                        modifier = Modifier.size(t.icon.sm),
                        tint = t.color.muted,
                    )
                    Spacer(Modifier.width(t.space.xxs))
                    Text(stringResource(R.string.act_done), color = t.color.muted, style = RocotoType.labelSm)
                }
            }
        }
    }
}

@Composable
private fun KindBadge(kind: String) {
    val t = tokens()
    // Cases are checked in order and case-insensitively. "report" gets the saffron label, and
    // "escalate" or any one-character kind gets the red needs-you label. Anything else shows the
    // kind itself with its first letter uppercased, e.g. "note" becomes "Note". An empty kind
    // falls through to the last case and shows an empty pill.
    val (label, fg, bg) = when {
        kind.equals("report", ignoreCase = true) ->
            Triple(stringResource(R.string.wi_kind_report), t.color.saffronText, t.color.saffronDim)
        kind.equals("escalate", ignoreCase = true) || kind.length == 1 ->
            Triple(stringResource(R.string.wi_kind_needs_you), t.color.redText, t.color.redDim)
        else -> Triple(
            kind.replaceFirstChar { it.uppercase() },
            t.color.muted,
            t.color.surface2,
        )
    }
    // Pill-shaped badge whose background comes from the chosen case.
    Box(
        Modifier
            .clip(RoundedCornerShape(t.radius.pill))
            .background(bg)
            .padding(horizontal = t.space.sm, vertical = t.space.xxs),
    ) {
        Text(label, color = fg, style = RocotoType.labelSm)
    }
}

/**
 * Shown when loading finished with no reports, which includes a load that threw.
 */
@Composable
private fun EmptyReports() {
    val t = tokens()
    // Spacing with CenterVertically keeps the icon, title and description together as one group
    // centred in the available height.
    Column(
        Modifier
            .fillMaxSize()
            .padding(t.space.xxl),
        verticalArrangement = Arrangement.spacedBy(t.space.md, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(t.color.surface2),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.Rounded.MarkEmailRead,
                contentDescription = null,
                modifier = Modifier.size(t.icon.lg),
                tint = t.color.faint,
            )
        }
        Text(stringResource(R.string.wi_empty_t), color = t.color.fg, style = RocotoType.heading)
        Text(
            stringResource(R.string.wi_empty_d),
            color = t.color.muted,
            style = RocotoType.bodySm,
        )
    }
}

/**
 * Maps a report `scope` to a phone number to open a customer chat, if it's WhatsApp
 * (`wa.…`) with at least 7 digits, null otherwise.
 */
internal fun scopeToPhone(scope: String?): String? {
    // Null or whitespace-only input becomes an empty string, which then fails the prefix check.
    val s = scope?.trim().orEmpty()
    // Case-sensitive and checked after trimming, so " wa.123…" passes but "WA.123…" does not.
    if (!s.startsWith("wa.")) return null
    // Every non-digit after the prefix is dropped, e.g. "wa.12-345 678" leaves "12345678".
    val digits = s.removePrefix("wa.").filter(Char::isDigit)
    // Eight digits pass and give "+12345678"; "wa.123456" has six and gives null.
    return if (digits.length >= 7) "+$digits" else null
}
