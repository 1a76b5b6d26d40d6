package com.selvedor.app.ui.agents

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Chat
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource

import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.components.waBubbleShape
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens

/**
 * Pieces that present tracker creation as a conversation, in chat's own visual vocabulary.
 */

/** Share of the row width a speech bubble takes. */
private const val BEAT_WIDTH = 0.88f

/**
 * What understanding one inbound actually produced, drawn the way the chat draws a message rather
 * than the way a form draws fields: a playback of what was heard, then the gap, in plain words.
 */
@Composable
fun TrackerDraftCard(draft: TrackerDraft, modifier: Modifier = Modifier) {
  val t = tokens()
  val shape = RoundedCornerShape(t.radius.card)

  Column(
    modifier = modifier
      .fillMaxWidth()
      .clip(shape)
      .background(t.color.elevated)
      .border(t.stroke.hairline, t.color.border, shape)
      .padding(t.space.lg),
  ) {
    Text(
      text = stringResource(R.string.trk_draft_t),
      style = RocotoType.labelSm,
      color = t.color.saffronText,
    )

    Spacer(Modifier.height(t.space.sm))

    Text(
      text = draft.playback,
      style = RocotoType.body,
      color = t.color.fg,
    )

    Spacer(Modifier.height(t.space.sm))

    // An empty missing list means nothing is left to ask for, so the ready line replaces the list
    // of gaps.
    if (draft.missing.isEmpty()) {
      Text(
        text = stringResource(R.string.trk_draft_ready),
        style = RocotoType.bodySm,
        color = t.color.greenText,
      )
    } else {
      // Names the pieces that are still missing.
      Text(
        text = stringResource(R.string.trk_draft_missing, draft.missing.joinToString(", ")),
        style = RocotoType.bodySm,
        color = t.color.muted,
      )
    }
  }
}

/**
 * How making a tracker works, told as a conversation and not a settings screen.
 *
 * Two beats mirror the chat - you speak, something answers - followed by a checked closing line.
 */
@Composable
fun TrackerCreationStory(modifier: Modifier = Modifier) {
  val t = tokens()

  Column(modifier = modifier.fillMaxWidth()) {
    SectionLabel(stringResource(R.string.trk_make_t))

    Spacer(Modifier.height(t.space.xs))

    Text(
      text = stringResource(R.string.trk_make_d),
      style = RocotoType.bodySm,
      color = t.color.muted,
    )

    Spacer(Modifier.height(t.space.md))

    // The outgoing beat comes first so the story reads as a user turn followed by the reply.
    SpeechBeat(stringResource(R.string.trk_make_you), stringResource(R.string.trk_make_1), outgoing = true)

    Spacer(Modifier.height(t.space.sm))

    SpeechBeat(stringResource(R.string.trk_make_them), stringResource(R.string.trk_make_2), outgoing = false)

    Spacer(Modifier.height(t.space.md))

    // Top alignment keeps the check beside the first line when the closing text wraps.
    Row(verticalAlignment = Alignment.Top) {
      // Decorative only; the text next to it carries the meaning, so screen readers skip the icon.
      Icon(
        imageVector = Icons.Rounded.Check,
        contentDescription = null,
        modifier = Modifier.size(t.icon.sm),
        tint = t.color.greenText,
      )
      Spacer(Modifier.width(t.space.sm))
      Text(
        text = stringResource(R.string.trk_make_3),
        style = RocotoType.bodySm,
        color = t.color.fg,
      )
    }
  }
}

/** One beat of the creation story, drawn as the chat draws a turn: who said it, anchored right/left. */
@Composable
private fun SpeechBeat(speaker: String, line: String, outgoing: Boolean) {
  val t = tokens()

  Column(
    modifier = Modifier.fillMaxWidth(),
    horizontalAlignment = if (outgoing) Alignment.End else Alignment.Start,
  ) {
    Text(
      text = speaker,
      style = RocotoType.labelSm,
      color = t.color.faint,
    )

    Spacer(Modifier.height(t.space.xxs))

    // waBubbleShape takes outgoing so the bubble's tail points toward the side the beat is
    // anchored to.
    val shape = waBubbleShape(outgoing, t.chat.bubbleRadius)

    // BEAT_WIDTH keeps each bubble short of the full row, so the Alignment.End or Start of the
    // parent Column leaves a visible gap on the far side, as chat turns do.
    Box(
      modifier = Modifier
        .fillMaxWidth(BEAT_WIDTH)
        .clip(shape)
        .background(if (outgoing) t.color.chatOutBubble else t.color.chatInBubble)
        .border(t.stroke.hairline, if (outgoing) t.color.chatOutBorder else t.color.chatInBorder, shape)
        .padding(horizontal = t.space.md, vertical = t.space.sm),
    ) {
      Text(
        text = line,
        style = RocotoType.bodySm,
        color = t.color.fg,
      )
    }
  }
}

/**
 * A bottom bar that hands off to chat: a chat icon with a label and a note. When [onClick] is set
 * the whole row is tappable and shows a trailing arrow.
 */
@Composable
fun TrackerHandoffBar(
  label: String,
  note: String,
  onClick: (() -> Unit)?,
  modifier: Modifier = Modifier,
) {
  val t = tokens()
  val haptics = rememberHaptics()

  // The bar paints its own bg so content scrolling beneath it never shows through; the hairline
  // Box above acts as a top divider in place of a shadow.
  Column(modifier.fillMaxWidth().background(t.color.bg)) {
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .height(t.stroke.hairline)
        .background(t.color.border),
    )

    // navigationBarsPadding sits before the click modifier so the tappable area, and its squish
    // feedback, stretch down under the system navigation bar instead of stopping above it.
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .navigationBarsPadding()
        .then(
          if (onClick != null) {
            // The haptic tap fires before the caller's onClick, so the feedback still lands if
            // onClick navigates away and disposes this bar.
            Modifier.squishClick(
              onClick = {
                haptics.tap()
                onClick()
              },
            )
          } else {
            Modifier
          },
        )
        .padding(horizontal = t.space.lg, vertical = t.space.md),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Box(
        modifier = Modifier
          .size(t.button.md)
          .clip(CircleShape)
          .background(t.color.saffronDim),
        contentAlignment = Alignment.Center,
      ) {
        Icon(
          imageVector = Icons.AutoMirrored.Rounded.Chat,
          contentDescription = null,
          modifier = Modifier.size(t.icon.md),
          tint = t.color.saffronText,
        )
      }

      Spacer(Modifier.width(t.space.md))

      // Weight 1f lets the label and note take whatever width is left, pinning the icon to the
      // start and the arrow to the end whatever the text length.
      Column(modifier = Modifier.weight(1f)) {
        Text(
          text = label,
          style = RocotoType.label,
          color = t.color.fg,
        )
        Text(
          text = note,
          style = RocotoType.caption,
          color = t.color.muted,
        )
      }

      // The arrow shows only when onClick is set, matching the tappable state of the row.
      if (onClick != null) {
        Spacer(Modifier.width(t.space.sm))
        Icon(
          imageVector = Icons.AutoMirrored.Rounded.KeyboardArrowRight,
          contentDescription = null,
          modifier = Modifier.size(t.icon.lg),
          tint = t.color.faint,
        )
      }
    }
  }
}
