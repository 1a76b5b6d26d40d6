/*
 * Renders one remembered fact as a bordered card: the statement, a caption row with an icon and
 * label for where it came from, and an optional row of actions. sourceIcon picks the caption icon
 * from the fact's source. ReceiptAction draws each pill-shaped button. Colors, radii and spacing
 * all come from tokens(), so the card follows the active theme.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ReceiptLong
import androidx.compose.material.icons.rounded.EditNote
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.mock.MemoryFact
import com.selvedor.app.data.mock.MemorySource
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens

/**
 * Un hecho recordado que el usuario puede editar u olvidar. Muestra **de dónde vino** el
 * dato (audio, pedido, foto o manual).
 *
 * @param onEdit acción opcional de editar; pasar `null` (por defecto) la oculta.
 * @param onForget acción opcional de olvidar; pasar `null` (por defecto) la oculta.
 */
@Composable
fun MemoryReceipt(
    fact: MemoryFact,
    modifier: Modifier = Modifier,
    onEdit: (() -> Unit)? = null,
    onForget: (() -> Unit)? = null,
) {
    val tk = tokens()
    val haptics = rememberHaptics()

    // The clip comes before the background so the fill takes the rounded corners, and the border
    // reuses the same shape. Padding is applied last so the content sits inside the border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(tk.radius.card))
            .background(tk.color.surface)
            .border(1.dp, tk.color.border, RoundedCornerShape(tk.radius.card))
            .padding(tk.space.lg),
        verticalArrangement = Arrangement.spacedBy(tk.space.sm),
    ) {
        Text(
            text = fact.statement,
            style = RocotoType.body,
            color = tk.color.fg,
        )

        // Source caption, drawn in the faint color at a smaller size so it reads as secondary to
        // the statement.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = sourceIcon(fact.source),
                contentDescription = null,
                tint = tk.color.faint,
                modifier = Modifier.size(14.dp),
            )
            Spacer(Modifier.width(tk.space.xs))
            Text(
                text = fact.sourceLabel,
                style = RocotoType.caption,
                color = tk.color.faint,
            )
        }

        // The whole row is skipped when both callbacks are null, so spacedBy adds no extra sm gap
        // below the caption.
        if (onEdit != null || onForget != null) {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(tk.space.sm)) {
                if (onEdit != null) {
                    ReceiptAction(label = stringResource(R.string.order_edit),
                        icon = Icons.Rounded.EditNote, color = tk.color.muted) {
                        // The haptic tap fires before the caller's callback, so feedback comes
                        // even if onEdit changes the screen.
                        haptics.tap(); onEdit()
                    }
                }
                if (onForget != null) {
                    // useIcon = false means the icon passed here is never drawn; only the
                    // danger-colored text label shows.
                    ReceiptAction(label = stringResource(R.string.kit_forget),
                        icon = Icons.Rounded.EditNote, color = tk.color.dangerText, useIcon = false) {
                        // Forgetting uses a warning haptic rather than a tap, which sets it apart
                        // from the edit action.
                        haptics.warning(); onForget()
                    }
                }
            }
        }
    }
}

@Composable
private fun ReceiptAction(label: String, icon: ImageVector, color: androidx.compose.ui.graphics.Color,
                          useIcon: Boolean = true, onClick: () -> Unit) {
    val tk = tokens()
    // Modifier order matters here: the clip comes before squishClick, and padding comes after it.
    // The clickable pill therefore includes the padded area around the label.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(tk.radius.pill))
            .squishClick { onClick() }
            .padding(horizontal = tk.space.md, vertical = tk.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When useIcon is false, the icon argument is ignored and the button is text only.
        if (useIcon) {
            Icon(imageVector = icon, contentDescription = null, tint = color, modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(tk.space.xs))
        }
        Text(text = label, style = RocotoType.label, color = color)
    }
}

/**
 * The when has no else branch, so it must cover every MemorySource value. A new source fails to
 * compile until it is mapped here.
 */
private fun sourceIcon(source: MemorySource): ImageVector = when (source) {
    MemorySource.VoiceNote -> Icons.Rounded.Mic
    MemorySource.Order -> Icons.AutoMirrored.Rounded.ReceiptLong
    MemorySource.Photo -> Icons.Rounded.PhotoCamera
    MemorySource.Manual -> Icons.Rounded.PushPin
}

@Preview(showBackground = true)
@Composable
private fun MemoryReceiptPreview() {
    com.selvedor.app.ui.theme.RocotoTheme {
        // Previews the first fact for "cust-gil" with no actions, so only the statement and source
        // caption appear; first() throws if that customer has no facts.
        com.selvedor.app.ui.components.kit.MemoryReceipt(
            fact = com.selvedor.app.data.mock.MockData.factsForCustomer("cust-gil").first(),
        )
    }
}
