/*
 * Renders one private note in a conversation as a centered card with a capped width. Spacing,
 * colors, radii, icon sizes and stroke widths come from the theme tokens read once at the top of
 * OperatorNote, so the card follows the active theme. Only the width cap, the lock glyph size and
 * the dash pattern are fixed here. The card draws a dashed saffron outline over a dim saffron
 * fill, then stacks a header row above the note text.
 */
package com.selvedor.app.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * Caps the card on wide screens, while the outer Box fills the width and centers the card within
 * it.
 */
private val NOTE_MAX_WIDTH = 420.dp
private val NOTE_LOCK_GLYPH = 11.dp
/**
 * Dash intervals are in pixels, not dp: 10 px drawn, then a 7 px gap, repeating from phase 0.
 */
private val NOTE_DASH = floatArrayOf(10f, 7f)

/**
 * Operator note drawn as a saffron card with a dashed border. The header shows the
 * upper-cased [authorLabel] and a pill marking the note as private; the note [text]
 * follows below.
 */
@Composable
fun OperatorNote(
    text: String,
    modifier: Modifier = Modifier,
    authorLabel: String = stringResource(R.string.note_internal),
) {
    val t = tokens()
    val dashEffect = PathEffect.dashPathEffect(NOTE_DASH, 0f)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.xxl, vertical = t.space.sm),
        contentAlignment = Alignment.Center,
    ) {
        // Order matters here. The clip comes before drawBehind, so the rounded clip trims the
        // outer half of the stroke, which is centered on the card edge. drawBehind also comes
        // before the padding, so the outline traces the outer edge and only the content is inset.
        Column(
            modifier = Modifier
                .widthIn(max = NOTE_MAX_WIDTH)
                .clip(RoundedCornerShape(t.radius.card))
                .background(t.color.saffronDim)
                .drawBehind {
                    // Uses the same card radius as the clip, so the dashes follow the clipped
                    // corners.
                    drawRoundRect(
                        color = t.color.saffron,
                        cornerRadius = CornerRadius(t.radius.card.toPx(), t.radius.card.toPx()),
                        style = Stroke(width = t.stroke.thick.toPx(), pathEffect = dashEffect),
                    )
                }
                .padding(horizontal = t.space.lg, vertical = t.space.md),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // This icon is decorative and has no content description, while the lock icon
                // below carries the spoken meaning.
                Icon(
                    imageVector = Icons.Rounded.Bolt,
                    contentDescription = null,
                    modifier = Modifier.size(t.icon.sm),
                    tint = t.color.saffronText,
                )
                Spacer(Modifier.size(t.space.xs))
                // Kotlin's uppercase() ignores the device locale and applies invariant casing
                // rules.
                Text(
                    text = authorLabel.uppercase(),
                    color = t.color.saffronText,
                    style = RocotoType.labelSm,
                )
                Spacer(Modifier.size(t.space.sm))
                // The private pill has its own fully rounded clip and a solid saffron background,
                // and its contents are tinted onSaffron for contrast.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(t.radius.pill))
                        .background(t.color.saffron)
                        .padding(horizontal = t.space.sm, vertical = t.space.xxs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Lock,
                        contentDescription = stringResource(R.string.note_private),
                        modifier = Modifier.size(NOTE_LOCK_GLYPH),
                        tint = t.color.onSaffron,
                    )
                    Spacer(Modifier.size(t.space.xxs))
                    Text(
                        text = stringResource(R.string.note_only_you),
                        color = t.color.onSaffron,
                        style = RocotoType.labelSm,
                    )
                }
            }
            Spacer(Modifier.size(t.space.sm))
            // The note body uses the normal foreground color rather than saffron, so it reads as
            // regular text under the header.
            Text(
                text = text,
                color = t.color.fg,
                style = RocotoType.body,
            )
        }
    }
}
