package com.selvedor.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/** Card for a tracker suggestion: title, optional detail and the write / see / ignore pills. */
@Composable
fun SuggestionCard(suggestion: TrackerSuggestion, onAction: (SuggestionAction) -> Unit) {
    val t = tokens()
    val shape = RoundedCornerShape(t.radius.card)

    // Modifier order matters: the outer padding insets the card from the screen edges, clip and
    // background then fill only the rounded shape, and the inner padding spaces content from the
    // border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.lg)
            .clip(shape)
            .background(t.color.elevated)
            .border(t.stroke.hairline, t.color.border, shape)
            .padding(t.space.lg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = suggestion.title,
            style = RocotoType.heading,
            color = t.color.fg
        )
        // A blank detail, including whitespace only, drops both the text and its spacer, so the
        // title sits directly above the pill row.
        if (suggestion.detail.isNotBlank()) {
            Spacer(Modifier.height(t.space.xxs))
            Text(
                text = suggestion.detail,
                style = RocotoType.bodySm,
                color = t.color.muted
            )
        }
        Spacer(Modifier.height(t.space.md))
        // Each pill reports exactly one action and does nothing else; handling the choice is left
        // entirely to the caller.
        Row(horizontalArrangement = Arrangement.spacedBy(t.space.sm), verticalAlignment = Alignment.Top) {
            // Only the write pill is primary, so it is the one visually emphasised.
            VerbPill(stringResource(R.string.trk_act_write), primary = true) {
                onAction(SuggestionAction.Escribir)
            }
            VerbPill(stringResource(R.string.trk_act_see), primary = false) {
                onAction(SuggestionAction.Ver)
            }
            VerbPill(stringResource(R.string.trk_act_ignore), primary = false) {
                onAction(SuggestionAction.Ignorar)
            }
        }
    }
}
