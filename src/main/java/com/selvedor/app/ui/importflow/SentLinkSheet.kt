/*
 * Renders a full-screen confirmation sheet with a centered stack: a circular badge holding a
 * computer icon, a title and a description, a bordered note card with a mail icon, and a
 * full-width button. The badge scales in from 60% to full size when the sheet first appears,
 * unless reduced motion is on, in which case it starts at full size and never animates. The
 * caller's onDismiss is wired to both the sheet's own dismissal and the button, so either way
 * closes it through the same callback.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Computer
import androidx.compose.material.icons.rounded.MarkEmailRead
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.components.FullScreenSheet
import com.selvedor.app.ui.components.SquishButton
import com.selvedor.app.ui.components.SquishVariant
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.reducedMotion
import com.selvedor.app.ui.theme.tokens

@Composable
fun SentLinkSheet(onDismiss: () -> Unit) {
    val t = tokens()
    val reduced = reducedMotion()
    // remember keeps the same Animatable across recompositions; the start value depends on
    // reduced, e.g. 0.6f draws the badge at 60% of 96dp (about 58dp) until the animation runs.
    val markScale = remember { Animatable(if (reduced) 1f else 0.6f) }
    // Keyed on Unit, so the effect runs once when the sheet enters composition and is not
    // restarted by recomposition.
    LaunchedEffect(Unit) {
        // With reduced motion the value is already 1f, so skipping animateTo leaves the badge at
        // full size.
        if (!reduced) markScale.animateTo(1f, t.motion.expressive)
    }
    FullScreenSheet(onDismiss = onDismiss) {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = t.space.xl),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // scale only changes drawing, so the badge keeps its 96dp layout slot and the text
            // below does not shift while it grows; clip and background come after scale, so the
            // circle scales with the icon.
            Box(
                modifier =
                    Modifier
                        .size(96.dp)
                        .scale(markScale.value)
                        .clip(CircleShape)
                        .background(t.color.saffronDim),
                contentAlignment = Alignment.Center,
            ) {
                // contentDescription is null, so screen readers skip the icon and rely on the
                // title text instead.
                Icon(
                    imageVector = Icons.Rounded.Computer,
                    contentDescription = null,
                    modifier = Modifier.size(t.icon.lg * 2),
                    tint = t.color.saffronText,
                )
            }

            Spacer(Modifier.height(t.space.xl))
            Text(
                text = stringResource(R.string.imp_sent_t),
                color = t.color.fg,
                textAlign = TextAlign.Center,
                style = RocotoType.title,
            )
            Spacer(Modifier.height(t.space.md))
            Text(
                text = stringResource(R.string.imp_sent_d),
                color = t.color.muted,
                textAlign = TextAlign.Center,
                style = RocotoType.body,
            )

            Spacer(Modifier.height(t.space.xxl))

            // clip, background and border share the same rounded shape so the fill and hairline
            // outline line up; padding comes last so the content sits inside the border.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(t.radius.card))
                        .background(t.color.surface2)
                        .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.card))
                        .padding(t.space.md),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Icon(
                    imageVector = Icons.Rounded.MarkEmailRead,
                    contentDescription = null,
                    modifier = Modifier.size(t.icon.md),
                    tint = t.color.faint,
                )
                // In a Row, a square Spacer acts as the horizontal gap between icon and caption.
                Spacer(Modifier.size(t.space.sm))
                Text(
                    text = stringResource(R.string.imp_sent_ps),
                    color = t.color.faint,
                    style = RocotoType.caption,
                )
            }

            Spacer(Modifier.height(t.space.xxl))
            // Calls the same onDismiss as the sheet, so the button adds no separate close path.
            SquishButton(
                text = stringResource(R.string.imp_got_it),
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth().height(t.button.lg),
                variant = SquishVariant.Primary,
            )
        }
    }
}

/**
 * Renders at 360dp width inside RocotoTheme with a no-op dismiss.
 */
@Preview(widthDp = 360)
@Composable
private fun SentLinkSheetPreview() = RocotoTheme { SentLinkSheet(onDismiss = {}) }
