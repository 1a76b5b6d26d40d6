package com.selvedor.app.ui.agents

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import com.selvedor.app.R
import com.selvedor.app.ui.components.fadingEdges
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.reducedMotion
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens

/**
 * Trackers: the user's tracker rows, the Rocoto-surfaced seam (an empty note that
 * cross-fades into a surfaced card with action pills), an optional pending count,
 * and the handoff bar at the bottom.
 */
@Composable
fun TrackersScreen(
    // Whether the surfaced card is shown in place of the empty note.
    surfaced: Boolean = false,
    pending: Int = 4,
    onBack: (() -> Unit)? = null,
    /** The configured tracker draft. null = the creation story is shown and the
     *  handoff bar offers talking; non-null = the draft card is shown and the
     *  handoff bar offers resuming. */
    draft: TrackerDraft? = null,
    // Rows listed under the trackers label; defaults to the display fixture.
    mine: List<TrackerRowState> = defaultTrackerFixture(),
    // Action handed to the handoff bar.
    onTalkToRocoto: (() -> Unit)? = null,
) {
    val t = tokens()
    val haptics = rememberHaptics()

    Column(
        modifier = Modifier.fillMaxSize().background(t.color.bg),
    ) {
        // Header — back arrow + title.
        Row(
            modifier = Modifier.fillMaxWidth().statusBarsPadding()
                .padding(start = t.space.lg, top = t.space.lg, end = t.space.lg, bottom = t.space.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no onBack, the arrow and its spacer are both left out, and the title starts at
            // the start padding.
            if (onBack != null) {
                Box(
                    modifier = Modifier.size(t.button.lg).clip(CircleShape).squishClick {
                        // The haptic tick fires before the callback, so it still plays if onBack
                        // leaves this screen.
                        haptics.tap()
                        onBack()
                    },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                        contentDescription = stringResource(R.string.a11y_back),
                        modifier = Modifier.size(t.icon.lg), tint = t.color.fg,
                    )
                }
                Spacer(Modifier.width(t.space.xs))
            }
            Text(
                text = stringResource(R.string.trk_title),
                modifier = Modifier.weight(1f),
                color = t.color.fg, style = RocotoType.title,
            )
        }
        Column(
            // Cardless: rows on the page, faded at the bottom edge above the handoff bar.
            modifier = Modifier.weight(1f).fadingEdges(bottom = t.space.xxl).verticalScroll(rememberScrollState())
                .padding(horizontal = t.space.lg),
        ) {
            // The draft card sits above everything else once a draft exists.
            if (draft != null) {
                TrackerDraftCard(draft = draft)
                Spacer(Modifier.height(t.space.xl))
            }
            // YOUR TRACKERS — labeled, flat hairline rows.
            SectionLabel(
                text = stringResource(R.string.trk_mine),
                count = mine.size.takeIf { it > 0 },
            )
            Spacer(Modifier.height(t.space.xs))
            // An empty list shows the note instead of rows. The label's count is also dropped
            // here, because takeIf maps 0 to null.
            if (mine.isEmpty()) {
                // Calm note — nothing configured.
                Text(
                    text = stringResource(R.string.trk_mine_empty),
                    modifier = Modifier.padding(vertical = t.space.sm),
                    color = t.color.muted, style = RocotoType.bodySm,
                )
            } else {
                // `last` is true only for the final index, so the hairline is drawn between rows
                // and never below the last one.
                mine.forEachIndexed { i, row ->
                    // Hairline between rows, never after the last.
                    TrackerRow(row = row, tokens = t, last = i == mine.lastIndex)
                }
            }
            Spacer(Modifier.height(t.space.xl))
            // YOUR ROCOTO — the seam.
            SectionLabel(
                text = stringResource(R.string.trk_rocoto),
            )
            Spacer(Modifier.height(t.space.xs))
            RocotoSlot(surfaced = surfaced, tokens = t)
            // A pending count of zero or below hides the row and its spacer altogether, so no "0
            // pending" caption is ever shown.
            if (pending > 0) {
                Spacer(Modifier.height(t.space.sm))
                PendingRow(count = pending, tokens = t)
            }
            // The creation story appears only while no draft exists.
            if (draft == null) {
                // The creation story and the draft card never appear together, because one shows
                // only when draft is null and the other only when it is non-null.
                Spacer(Modifier.height(t.space.xxxl))
                TrackerCreationStory()
            }
            // Clear the bar's separator.
            Spacer(Modifier.height(t.space.xxl))
        }
        // Handoff bar; its labels switch to resuming once a draft exists.
        TrackerHandoffBar(
            label = stringResource(if (draft != null) R.string.trk_resume else R.string.trk_talk),
            note = stringResource(if (draft != null) R.string.trk_resume_d else R.string.trk_talk_d),
            onClick = onTalkToRocoto,
        )
    }
}

/** The default display-only tracker fixture. */
@Composable
fun defaultTrackerFixture(): List<TrackerRowState> = listOf(
    TrackerRowState(stringResource(R.string.trk_mine_1), rowMeta(stringResource(R.string.trk_when_1), stringResource(R.string.trk_state_1))),
    TrackerRowState(stringResource(R.string.trk_mine_2), rowMeta(stringResource(R.string.trk_when_2), stringResource(R.string.trk_state_2))),
    TrackerRowState(stringResource(R.string.trk_mine_3), rowMeta(stringResource(R.string.trk_when_3), stringResource(R.string.trk_state_3))),
)

/**
 * rowMeta("Daily", "On") gives "Daily · On".
 */
private fun rowMeta(fires: String, state: String) = "$fires · $state"

/** One tracker row: title (body), fires · state meta (muted), and a hairline
 *  below unless it is the last row. */
@Composable
private fun TrackerRow(
    row: TrackerRowState,
    tokens: RocotoTokens,
    last: Boolean = false,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = tokens.space.md),
    ) {
        // Copy speaks in fg, metadata steps back to muted.
        Text(
            text = row.title,
            color = tokens.color.fg, style = RocotoType.bodySm,
        )
        Spacer(Modifier.height(tokens.space.xxs))
        Text(
            text = row.meta,
            color = tokens.color.muted, style = RocotoType.caption,
        )
    }
    // The hairline is a sibling emitted after the Column rather than inside its padding, so it
    // spans the row's full width with no vertical padding around it.
    if (!last) {
        Box(Modifier.fillMaxWidth().height(tokens.stroke.hairline).background(tokens.color.border))
    }
}

/** Progress at which the surfaced card starts fading in, and progress by which the
 *  empty note has fully faded out. */
private const val ENTER_FROM = 0.38f
/**
 * EXIT_BY must stay greater than zero, since emptyAlpha divides by it. ENTER_FROM must stay below
 * 1 for the same reason in surfacedAlpha. Keeping ENTER_FROM below EXIT_BY keeps a short overlap,
 * so neither card is ever fully hidden while the other is still invisible.
 */
private const val EXIT_BY = 0.42f

/** The Rocoto-surfaced seam: the empty note and the surfaced card overlap in one
 *  box and cross-fade; the hidden one is cleared from semantics. */
@Composable
private fun RocotoSlot(surfaced: Boolean, tokens: RocotoTokens) {
    // One animated progress drives both cards; Reduce Motion snaps it.
    val progress by animateFloatAsState(
        targetValue = if (surfaced) 1f else 0f,
        animationSpec = if (reducedMotion()) snap() else tokens.motion.standard,
        label = "trkSurfaced",
    )
    // Both alphas come from the one progress value. The empty note fades out linearly over
    // 0..EXIT_BY: at progress 0.21 its alpha is 1 - 0.21/0.42 = 0.5, and from 0.42 up it is
    // clamped to 0.
    val emptyAlpha = (1f - progress / EXIT_BY).coerceIn(0f, 1f)
    // The surfaced card fades in linearly over ENTER_FROM..1: at 0.38 its alpha is 0, at 0.69 it
    // is (0.69 - 0.38) / 0.62 = 0.5, and at 1 it is 1. Between 0.38 and 0.42 both cards are partly
    // visible, which gives the overlap of the cross-fade.
    val surfacedAlpha = ((progress - ENTER_FROM) / (1f - ENTER_FROM)).coerceIn(0f, 1f)

    Box(Modifier.fillMaxWidth()) {
        // The empty note uses matchParentSize, so it takes the surfaced card's size and does not
        // affect the box's measured height. The slot keeps the surfaced card's height even while
        // only the note shows.
        Box(
            modifier = Modifier.matchParentSize()
                .alpha(emptyAlpha)
                .then(if (surfaced) Modifier.clearAndSetSemantics {} else Modifier)
                .clip(RoundedCornerShape(tokens.radius.card))
                .background(tokens.color.surface2)
                .padding(tokens.space.lg),
            contentAlignment = Alignment.CenterStart,
        ) {
            Column {
                Text(
                    text = stringResource(R.string.trk_roc_empty_t),
                    color = tokens.color.fg, style = RocotoType.heading,
                )
                Spacer(Modifier.height(tokens.space.xxs))
                Text(
                    text = stringResource(R.string.trk_roc_empty_d),
                    color = tokens.color.muted, style = RocotoType.bodySm,
                )
            }
        }

        // This Column alone sets the slot's height, because the empty note only matches it. The
        // semantics are cleared by the target `surfaced` flag, not by alpha, so accessibility
        // switches cards at once while the visual fade is still running.
        Column(
            modifier = Modifier.fillMaxWidth()
                .alpha(surfacedAlpha)
                .then(if (!surfaced) Modifier.clearAndSetSemantics {} else Modifier)
                .clip(RoundedCornerShape(tokens.radius.card))
                .background(tokens.color.elevated)
                .padding(tokens.space.lg),
        ) {
            Text(
                text = stringResource(R.string.trk_surfaced_t),
                color = tokens.color.fg, style = RocotoType.heading,
            )
            Spacer(Modifier.height(tokens.space.xxs))
            Text(
                text = stringResource(R.string.trk_surfaced_d),
                color = tokens.color.muted, style = RocotoType.bodySm,
            )
            Spacer(Modifier.height(tokens.space.md))
            Row(
                // Equal-height pills, ONLY "Write" gets saffron.
                horizontalArrangement = Arrangement.spacedBy(tokens.space.sm),
            ) {
                // Exactly one pill is primary, and the Row spaces all three evenly by
                // tokens.space.sm.
                ActionPill(stringResource(R.string.trk_act_write), true, tokens)
                ActionPill(stringResource(R.string.trk_act_see), false, tokens)
                ActionPill(stringResource(R.string.trk_act_ignore), false, tokens)
            }
        }
    }
}

/** The calm pending count: a muted dot and a caption. */
@Composable
private fun PendingRow(count: Int, tokens: RocotoTokens) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(tokens.radius.card))
            .background(tokens.color.surface2)
            .padding(tokens.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(tokens.space.sm).clip(CircleShape).background(tokens.color.muted),
        )
        Spacer(Modifier.width(tokens.space.sm))
        // The count is passed as a format argument to the string resource, so the caption text
        // depends on that resource's placeholder.
        Text(
            text = stringResource(R.string.trk_pending, count),
            color = tokens.color.muted, style = RocotoType.caption,
        )
    }
}

/** One of the seam's action pills: same height and padding for all; only the
 *  primary one is saffron. */
@Composable
private fun ActionPill(label: String, primary: Boolean, tokens: RocotoTokens) {
    // Height comes from the button token, not from the label, so pills with different text styles
    // or lengths stay level. Only the horizontal padding grows with the label.
    Box(
        modifier = Modifier
            .height(tokens.button.sm) // Equal height across all three.
            .clip(RoundedCornerShape(tokens.radius.pill))
            .background(if (primary) tokens.color.saffron else tokens.color.surface2)
            .padding(horizontal = tokens.space.md),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = if (primary) tokens.color.onSaffron else tokens.color.fg,
            style = RocotoType.labelSm,
        )
    }
}
