/*
 * Shows any composable content inside a rounded card, at most 320dp wide, that scales and fades in
 * or out as visible changes. Every style value comes from tokens(), so the card follows the active
 * theme. The same sheet-radius shape is passed to the shadow, clip and border so their outlines
 * line up. The shadow is drawn before the clip and with clip = false, so the clip cuts only the
 * background and not the shadow. The preview below fills the card with a provenance badge over a
 * caption.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.tokens

/**
 * PeekCard — a transient popover card on the tokenized popover elevation.
 * It scales and fades in and out with [visible]. Display-only.
 */
@Composable
fun PeekCard(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Tokens are read once here and reused for the elevation, radius, colors and padding below.
    val t = tokens()
    // Enter and exit both work against a 0.96 scale plus a fade. The card grows from 96% to full
    // size as it appears and shrinks back as it leaves, and the content leaves composition once
    // the exit animation ends.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = scaleIn(initialScale = 0.96f) + fadeIn(),
        exit = scaleOut(targetScale = 0.96f) + fadeOut(),
    ) {
        // Width is capped at 320dp; height wraps the content.
        Box(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .shadow(
                    elevation = t.elevation.popover,
                    shape = RoundedCornerShape(t.radius.sheet),
                    clip = false,
                )
                .clip(RoundedCornerShape(t.radius.sheet))
                .background(t.color.elevated)
                .border(1.dp, t.color.border, RoundedCornerShape(t.radius.sheet))
                .padding(t.space.lg),
            contentAlignment = Alignment.TopStart,
        ) {
            // Content sits at the top-start corner, inside the token padding.
            content()
        }
    }
}

/**
 * The preview is fixed at visible = true, so it shows the settled card rather than the animation.
 */
@Preview(showBackground = true)
@Composable private fun PeekCardPreview() = RocotoTheme {
    // The preview is wrapped in RocotoTheme so that tokens() and MaterialTheme resolve inside the
    // card.
    PeekCard(visible = true) {
        Column {
            // Whisper is the only Provenance value, so it is the only badge there is to preview.
            ProvenanceBadge(Provenance.Whisper)
            // This gap is a literal 8dp rather than a spacing token.
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "word-level timestamps · 3 of 5 weak",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}
