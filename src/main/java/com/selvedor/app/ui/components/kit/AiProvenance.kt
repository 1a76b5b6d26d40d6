/*
 * Draws a small pill badge showing whether a message came from the user, was suggested by the AI,
 * or was applied by it. provenanceVisual maps each AiProvenanceState to a ProvenanceVisual holding
 * a label, fill, content colour and icon, built from theme tokens and string resources.
 * AiProvenanceMarker unpacks that value and builds the pill: it clips, fills, adds a border only
 * for Human, pads, then draws the icon and an optional label. The preview shows all three states
 * side by side.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.PersonOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * Aspecto visual de un sello de procedencia: texto, fondo, color de
 * contenido e icono.
 */
data class ProvenanceVisual(
    val label: String,
    /** Surface fill. */
    val background: Color,
    /** Content colour for the icon mark and label. */
    val contentColor: Color,
    /** Icon mark. */
    val icon: ImageVector,
)

/**
 * This must be composable because stringResource and tokens() are read during composition. The
 * when has no else branch, so adding an enum state will not compile until it gets a mapping here.
 */
@Composable
private fun provenanceVisual(state: AiProvenanceState): ProvenanceVisual {
    val tokens = tokens()
    return when (state) {
        // Human gets a transparent fill and the muted colour, so on its own the pill would have no
        // visible edge. AiProvenanceMarker adds the border for this state.
        AiProvenanceState.Human -> ProvenanceVisual(
            label = stringResource(R.string.conv_you),
            background = Color.Transparent,
            contentColor = tokens.color.muted,
            icon = Icons.Rounded.PersonOutline,
        )
        AiProvenanceState.AiSuggested -> ProvenanceVisual(
            label = stringResource(R.string.prov_suggests),
            background = tokens.color.saffronDim,
            contentColor = tokens.color.saffronText,
            icon = Icons.Rounded.AutoAwesome,
        )
        AiProvenanceState.AiApplied -> ProvenanceVisual(
            label = stringResource(R.string.prov_applied),
            background = tokens.color.greenDim,
            contentColor = tokens.color.greenText,
            icon = Icons.Rounded.Check,
        )
    }
}

/**
 * Marca de procedencia en forma de píldora. Con [state] ==
 * [AiProvenanceState.Human] el fondo es transparente y lleva borde de 1 dp;
 * en los demás estados usa el fondo atenuado correspondiente. En modo
 * [compact] solo se muestra el icono.
 */
@Composable
fun AiProvenanceMarker(
    state: AiProvenanceState,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    val tokens = tokens()
    // Destructuring follows the order of ProvenanceVisual's properties. background and
    // contentColor are both Color, so reordering them there would swap fill and content colour
    // without any compile error.
    val (label, background, contentColor, icon) = provenanceVisual(state)

    // Modifier order matters here. clip comes before background so the fill is rounded, and the
    // border goes on top of the fill. Padding is last, so it sits inside both. Compact mode
    // narrows only the horizontal padding, from space.sm to space.xs.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(tokens.radius.pill))
            .background(background)
            .then(
                if (state == AiProvenanceState.Human) {
                    // The border uses the same pill radius as the clip, so the outline follows the
                    // rounded edge.
                    Modifier.border(1.dp, tokens.color.border, RoundedCornerShape(tokens.radius.pill))
                } else Modifier,
            )
            .padding(
                horizontal = if (compact) tokens.space.xs else tokens.space.sm,
                vertical = tokens.space.xxs,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is always drawn at 13 dp and tinted with the state's content colour.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(13.dp),
            tint = contentColor,
        )
        // In compact mode the spacer and label are skipped, so the label from provenanceVisual
        // goes unused.
        if (!compact) {
            Spacer(Modifier.width(tokens.space.xs))
            Text(
                text = label,
                style = RocotoType.labelSm,
                color = contentColor,
            )
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Preview — estados.
// ─────────────────────────────────────────────────────────────────────────────

@Preview(name = "AiProvenance/States", widthDp = 360, showBackground = true, backgroundColor = 0xFF0A0A0A)
@Composable
private fun AiProvenanceMarkerPreview() {
    RocotoTheme {
        // tokens() is read inside RocotoTheme, so the preview takes its background and spacing
        // from that theme.
        Row(
            modifier = Modifier
                .background(tokens().color.bg)
                .padding(tokens().space.md),
            horizontalArrangement = Arrangement.spacedBy(tokens().space.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each state appears once, all in the default non-compact mode, so each shows its
            // label.
            AiProvenanceMarker(state = AiProvenanceState.Human)
            AiProvenanceMarker(state = AiProvenanceState.AiSuggested)
            AiProvenanceMarker(state = AiProvenanceState.AiApplied)
        }
    }
}
