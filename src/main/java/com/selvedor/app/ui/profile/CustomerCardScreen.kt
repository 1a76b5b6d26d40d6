/*
 * Shows a customer screen with a back bar, then a scrolling list holding an identity card, an
 * editable client code, a log of tabs and a list of facts. CustomerCardScreen owns all loaded
 * state: profile, card, a loading flag and a separate copy of the client code. An effect keyed on
 * the phone fills them from the repository and turns any failed call into null. The child
 * composables only draw what they are given, except ErpCodeCard, which keeps its own edit mode and
 * draft and hands back a trimmed string. The parent shows that string at once and launches the
 * save in the background.
 */
package com.selvedor.app.ui.profile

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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.CustomerCardDto
import com.selvedor.app.data.CustomerFactDto
import com.selvedor.app.data.CustomerProfileDto
import com.selvedor.app.data.CustomerTabDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.formatPhone
import com.selvedor.app.util.initials
import com.selvedor.app.util.money
import com.selvedor.app.util.shortTime
import kotlinx.coroutines.launch

/**
 * Customer card: the contact's identity from the profile, the ERP client-code field and the
 * customer card (tabs + facts), loaded once per phone.
 *
 * @param phone contact's phone digits.
 * @param name  name already known to the caller — shown immediately; the profile's
 *              `display_name` replaces it once loaded.
 * @param onOpenChat `(phone, name)` → open that contact's thread.
 */
@Composable
fun CustomerCardScreen(
    phone: String,
    name: String,
    onBack: () -> Unit,
    onOpenChat: (String, String) -> Unit = { _, _ -> },
    repo: RocotoRepository = RocotoRepository.getInstance(),
) {
    val c = tokens()
    val scope = rememberCoroutineScope()
    // Each state is remembered without a key, so a new phone does not clear it; the previous
    // profile and card stay on screen until the effect overwrites them.
    val profile = remember { mutableStateOf<CustomerProfileDto?>(null) }
    val card = remember { mutableStateOf<CustomerCardDto?>(null) }
    val loading = remember { mutableStateOf(true) }
    // The client code is held apart from the card so an edit can change what is shown without
    // rebuilding the card object; it is seeded only when the effect runs.
    val erpCode = remember { mutableStateOf<String?>(null) }

    // Runs on first composition and again whenever phone changes, cancelling the previous run. The
    // card is requested only after the profile call returns. Each call is wrapped on its own, so a
    // failed profile still lets the card load.
    LaunchedEffect(phone) {
        loading.value = true
        profile.value = runCatching { repo.customerProfile(phone) }.getOrNull()
        card.value = runCatching { repo.customerCard(phone) }.getOrNull()
        // Overwrites the code with the loaded value, so an edit made while loading was still in
        // progress is replaced by the server value.
        erpCode.value = card.value?.erp_client_code
        // Cleared even when both calls failed, so empty sections switch from the loading line to
        // their empty messages.
        loading.value = false
    }

    val p = profile.value
    // Picks the name in order: a non-blank profile display_name, then a non-blank caller name,
    // then the formatted phone. For example, a display_name of "" and a name of "" both fall
    // through to formatPhone(phone).
    val displayName = p?.display_name?.takeIf { it.isNotBlank() }
        ?: name.ifBlank { formatPhone(phone) }

    Column(Modifier.fillMaxSize().background(c.color.bg)) {
        Surface(color = c.color.surface, shadowElevation = c.elevation.hairline) {
            Row(
                Modifier.fillMaxWidth().statusBarsPadding().height(56.dp)
                    .padding(horizontal = c.space.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier.size(c.button.md).clip(CircleShape)
                        .squishClick { onBack() },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.AutoMirrored.Rounded.ArrowBack, stringResource(R.string.a11y_back),
                        Modifier.size(c.icon.md), tint = c.color.fg,
                    )
                }
                Spacer(Modifier.width(c.space.xs))
                Text(
                    stringResource(R.string.tr_customer), style = RocotoType.title,
                    color = c.color.fg,
                )
            }
        }

        // Four fixed items in order: identity, client code, log and facts, spaced by the xl token.
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(c.space.lg),
            verticalArrangement = Arrangement.spacedBy(c.space.xl),
        ) {
            item {
                // A missing card gives an empty ficha string, which IdentityCard treats as no
                // text. The chat callback passes the name resolved in this composition.
                IdentityCard(displayName, phone, profile.value, card.value?.ficha.orEmpty()) {
                    onOpenChat(phone, displayName)
                }
            }
            item {
                ErpCodeCard(erpCode.value) { code ->
                    // Optimistic local update.
                    val previous = erpCode.value
                    // ErpCodeCard trims before calling, so an input of "  " arrives as "" and is
                    // stored locally as null, which shows the not-set placeholder. The repository
                    // still receives the untrimmed-by-this-code value, here "".
                    val saved = code.ifBlank { null }
                    erpCode.value = saved
                    // The coroutine belongs to this composition's scope, so it is cancelled if the
                    // screen leaves composition before the save finishes.
                    scope.launch {
                        // If the save fails, the code shown before the edit is put back, unless a
                        // later edit has already replaced the optimistic value.
                        runCatching { repo.setErpCode(phone, code) }
                            .onFailure { if (erpCode.value == saved) erpCode.value = previous }
                    }
                }
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(c.space.md)) {
                    SectionLabel(stringResource(R.string.cc_bitacora))
                    // Data is checked before the loading flag, so tabs that are already present
                    // stay visible during a reload; the loading line appears only when the list is
                    // empty.
                    val tabs = card.value?.tabs.orEmpty()
                    when {
                        tabs.isNotEmpty() -> tabs.forEach { TabRow(it) }
                        loading.value -> EmptyLine(stringResource(R.string.loading_short))
                        else -> EmptyLine(stringResource(R.string.cc_no_bitacora))
                    }
                }
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(c.space.md)) {
                    SectionLabel(stringResource(R.string.cc_facts))
                    // Uses the same order of checks as the log section: facts first, then loading,
                    // then the empty message.
                    val facts = card.value?.facts.orEmpty()
                    when {
                        facts.isNotEmpty() -> facts.forEach { FactRow(it) }
                        loading.value -> EmptyLine(stringResource(R.string.loading_short))
                        else -> EmptyLine(stringResource(R.string.cc_no_facts))
                    }
                }
            }
        }
    }
}

/**
 * Draws the avatar initials, name and subtitle, up to four stat tiles, the optional ficha text and
 * a row that opens the chat.
 */
@Composable
internal fun IdentityCard(
    displayName: String,
    phone: String,
    profile: CustomerProfileDto?,
    fichaText: String,
    onOpenChat: () -> Unit,
) {
    val c = tokens()
    // The subtitle uses the business name, then the address, with blanks skipped, and falls back
    // to the formatted phone at the point where it is drawn.
    val business = profile?.location?.business?.takeIf { it.isNotBlank() }
        ?: profile?.location?.address?.takeIf { it.isNotBlank() }
    // Each stat is added only when its value is present and above zero, in the order orders,
    // value, cadence and streak. For example, an order_count of 0 with a lifetime_value of 120
    // yields a single value tile.
    val stats = buildList {
        profile?.stats?.order_count?.takeIf { it > 0 }?.let {
            add(stringResource(R.string.nav_pedidos) to "$it")
        }
        profile?.stats?.lifetime_value?.takeIf { it > 0 }?.let {
            add(stringResource(R.string.dna_stat_value) to money(it, false))
        }
        profile?.cadence_days?.takeIf { it > 0 }?.let {
            // The cadence is converted with toInt because the string resource takes an Int
            // argument.
            add(stringResource(R.string.cc_stat_every) to stringResource(R.string.unit_days_short, it.toInt()))
        }
        profile?.streak_weeks?.takeIf { it > 0 }?.let {
            add(stringResource(R.string.cc_stat_streak) to stringResource(R.string.unit_weeks_short, it))
        }
    }

    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(c.radius.sheet))
            .background(c.color.elevated)
            .border(c.stroke.hairline, c.color.border, RoundedCornerShape(c.radius.sheet))
            .padding(c.space.xl),
        verticalArrangement = Arrangement.spacedBy(c.space.lg),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A fixed 52dp circle showing the initials derived from the resolved display name.
            Box(
                Modifier.size(52.dp).clip(CircleShape).background(c.color.saffronDim),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    displayName.initials(), style = RocotoType.label,
                    color = c.color.saffronText,
                )
            }
            Spacer(Modifier.width(c.space.md))
            Column(Modifier.weight(1f)) {
                Text(
                    displayName, style = RocotoType.heading,
                    color = c.color.fg,
                )
                Text(
                    business ?: formatPhone(phone),
                    style = RocotoType.bodySm, color = c.color.muted,
                )
            }
        }

        // The row is omitted entirely when no stat passes its check. Every tile has weight 1, so
        // two stats split the width in half.
        if (stats.isNotEmpty()) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(c.space.sm),
            ) {
                // buildList adds at most four entries, so take(4) keeps all of them.
                stats.take(4).forEach { (label, value) ->
                    Column(
                        Modifier.weight(1f)
                            .clip(RoundedCornerShape(c.radius.base))
                            .background(c.color.surface2)
                            .padding(horizontal = c.space.sm, vertical = c.space.md),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(value, style = RocotoType.dataLg, color = c.color.fg)
                        Text(label, style = RocotoType.caption, color = c.color.muted)
                    }
                }
            }
        }

        // Blank ficha text draws nothing, so there is no empty gap in the column spacing.
        if (fichaText.isNotBlank()) {
            Text(fichaText, style = RocotoType.bodySm, color = c.color.fg)
        }

        // Conversation entry point.
        Row(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(c.radius.card))
                .background(c.color.surface2)
                .border(c.stroke.hairline, c.color.border, RoundedCornerShape(c.radius.card))
                .squishClick { onOpenChat() }
                .padding(horizontal = c.space.lg, vertical = c.space.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight pushes the chevron to the end of the row.
            Text(
                stringResource(R.string.cc_open_chat), modifier = Modifier.weight(1f),
                style = RocotoType.label, color = c.color.fg,
            )
            // The icon has a null content description because the text beside it already labels
            // the row.
            Icon(
                Icons.Rounded.ChevronRight, null,
                Modifier.size(c.icon.md), tint = c.color.muted,
            )
        }
    }
}

/**
 * Shows the client code or a placeholder, and one round button that toggles between edit mode and
 * save.
 */
@Composable
internal fun ErpCodeCard(code: String?, onSave: (String) -> Unit) {
    val c = tokens()
    // Both values are local and remembered without a key, so an external change to code does not
    // reset them; the draft is refreshed from code each time editing starts.
    val editing = remember { mutableStateOf(false) }
    val draft = remember { mutableStateOf("") }
    Column(verticalArrangement = Arrangement.spacedBy(c.space.md)) {
        SectionLabel(stringResource(R.string.cc_erp_code))
        Row(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(c.radius.card))
                .background(c.color.surface)
                .border(c.stroke.hairline, c.color.border, RoundedCornerShape(c.radius.card))
                .padding(horizontal = c.space.lg, vertical = c.space.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.cc_client_code), style = RocotoType.bodySm, color = c.color.muted)
                if (editing.value) {
                    BasicTextField(
                        value = draft.value,
                        onValueChange = { draft.value = it.take(40) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = RocotoType.data.copy(color = c.color.fg),
                        singleLine = true,
                        cursorBrush = SolidColor(c.color.saffron),
                    )
                } else {
                    // Null or blank codes show the not-set text in the faint color, and the colour
                    // check mirrors this condition.
                    Text(
                        code?.takeIf { it.isNotBlank() } ?: stringResource(R.string.cc_not_set),
                        style = RocotoType.data,
                        color = if (!code.isNullOrBlank()) c.color.fg else c.color.faint,
                    )
                }
            }
            Spacer(Modifier.width(c.space.sm))
            Box(
                Modifier.size(c.button.md).clip(CircleShape)
                    .background(if (editing.value) c.color.saffronDim else c.color.surface2)
                    .squishClick {
                        // In edit mode the press saves and leaves edit mode. onSave is called even
                        // when the draft is unchanged.
                        if (editing.value) {
                            onSave(draft.value.trim())
                            editing.value = false
                        } else {
                            // Seeds the draft with the current code, or an empty string when there
                            // is none, before the text field appears.
                            draft.value = code.orEmpty()
                            editing.value = true
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                // The icon, its description and its tint all follow the mode: check and save while
                // editing, pencil and edit otherwise.
                Icon(
                    if (editing.value) Icons.Rounded.Check else Icons.Rounded.Edit,
                    stringResource(if (editing.value) R.string.act_save else R.string.order_edit),
                    Modifier.size(c.icon.sm),
                    tint = if (editing.value) c.color.saffronText else c.color.muted,
                )
            }
        }
    }
}

/**
 * Draws one log entry as a dot, its text and an optional clock time.
 */
@Composable
internal fun TabRow(tab: CustomerTabDto) {
    val c = tokens()
    // Uses the timer first, then due_at, each formatted by shortTime, and skips blank results.
    // When both are missing or blank, time is null and no clock chip is drawn.
    val time = tab.timer?.shortTime()?.takeIf { it.isNotBlank() }
        ?: tab.due_at?.shortTime()?.takeIf { it.isNotBlank() }
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(c.radius.card))
            .background(c.color.surface)
            .border(c.stroke.hairline, c.color.border, RoundedCornerShape(c.radius.card))
            .padding(c.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(6.dp).clip(CircleShape).background(c.color.saffron))
        Spacer(Modifier.width(c.space.md))
        // Falls back to the tab's kind when its text is blank.
        Text(
            tab.text.ifBlank { tab.kind }, modifier = Modifier.weight(1f),
            style = RocotoType.bodySm, color = c.color.fg,
        )
        if (time != null) {
            Spacer(Modifier.width(c.space.sm))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Rounded.Schedule, null, Modifier.size(c.icon.sm), tint = c.color.faint,
                )
                Spacer(Modifier.width(c.space.xxs))
                Text(time, style = RocotoType.captionTabular, color = c.color.faint)
            }
        }
    }
}

/**
 * Draws one fact as a kind pill followed by its text.
 */
@Composable
internal fun FactRow(fact: CustomerFactDto) {
    val c = tokens()
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(c.radius.card))
            .background(c.color.surface)
            .border(c.stroke.hairline, c.color.border, RoundedCornerShape(c.radius.card))
            .padding(c.space.md),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            Modifier.clip(RoundedCornerShape(c.radius.pill))
                .background(c.color.surface2)
                .padding(horizontal = c.space.sm, vertical = c.space.xxs),
        ) {
            Text(
                fact.kind.lowercase().replaceFirstChar { it.uppercase() },
                style = RocotoType.labelSm, color = c.color.muted,
            )
        }
        Spacer(Modifier.width(c.space.md))
        // Facts marked dead are drawn struck through and in the faint color.
        Text(
            fact.text, modifier = Modifier.weight(1f),
            style = if (fact.dead) RocotoType.bodySm.copy(textDecoration = TextDecoration.LineThrough)
            else RocotoType.bodySm,
            color = if (fact.dead) c.color.faint else c.color.fg,
        )
    }
}

/**
 * Faint single-line text shared by the loading and empty states of both list sections.
 */
@Composable
internal fun EmptyLine(text: String) {
    val c = tokens()
    Text(text, style = RocotoType.bodySm, color = c.color.faint)
}
