/*
 * Maps each Provenance source to its visual (label, background, content color and icon) and draws
 * it as a pill-shaped badge. badgeVisual reads theme tokens and a string resource, so it has to
 * run during composition, which is why it is @Composable. ProvenanceBadge takes its result apart
 * and lays out the icon, a small gap and the label in one row, all tinted the same color.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.GraphicEq
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/** Fuente de la que sale un dato: Whisper = transcripción automática de audio. */
enum class Provenance { Whisper }

/**
 * The when over the enum has no else branch, so adding a Provenance value will not compile until a
 * branch is added here.
 */
@Composable
private fun badgeVisual(p: Provenance): ProvenanceVisual {
    val t = tokens()
    return when (p) {
        Provenance.Whisper -> ProvenanceVisual(
            label = stringResource(R.string.cue_transcription),
            background = t.color.surface2,
            contentColor = t.color.muted,
            icon = Icons.Rounded.GraphicEq,
        )
    }
}

/** Sello de la fuente de un dato (p. ej. la transcripción automática). */
@Composable
fun ProvenanceBadge(p: Provenance, modifier: Modifier = Modifier) {
    val t = tokens()
    // Positional destructuring depends on ProvenanceVisual's component order being label,
    // background, contentColor, icon.
    val (label, background, contentColor, icon) = badgeVisual(p)
    // The caller's modifier comes first. Clipping to the pill radius before painting the
    // background gives the background its rounded shape, and the padding then insets the content.
    Row(
        modifier.clip(RoundedCornerShape(t.radius.pill)).background(background)
            .padding(horizontal = t.space.sm, vertical = t.space.xxs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, with a null content description, so accessibility relies on the
        // text label.
        Icon(icon, contentDescription = null, modifier = Modifier.size(13.dp), tint = contentColor)
        Spacer(Modifier.width(t.space.xs))
        // The label uses the same contentColor as the icon tint, so both match.
        Text(label, style = RocotoType.labelSm, color = contentColor)
    }
}
