/*
 * Lays out the provenance dialog as one padded Column: a faint uppercase caption, the entity text
 * as a heading, then one of two endings. If an order line is given, it shows a hairline divider, a
 * note and a one-line summary of that line; otherwise it shows a single note. All colours, spacing
 * and stroke widths come from the tokens passed in. The quantity and total are formatted inline
 * while composing.
 */
package com.selvedor.app.ui.transcript

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.OrderLineDto
import com.selvedor.app.data.TranscriptEntity
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

/**
 * Body of the provenance dialog: the transcript [entity] under its [label] and, when it was
 * matched to an order [line], that line with quantity, unit and total price; otherwise a note
 * that the entity was only extracted.
 */
internal class ProvenanceDialogContent(
    private val tokens: RocotoTokens,
    private val label: String,
    private val entity: TranscriptEntity,
    private val line: OrderLineDto?,
) {
    /**
     * As an operator invoke, an instance can be called like a composable function inside the
     * dialog.
     */
    @Composable
    internal operator fun invoke() = Column(
        Modifier.padding(tokens.space.xl),
        verticalArrangement = Arrangement.spacedBy(tokens.space.sm),
    ) {
        Text(
            label.uppercase(),
            style = RocotoType.labelSm,
            color = tokens.color.faint,
        )
        Text(
            entity.text,
            style = RocotoType.heading,
            color = tokens.color.fg,
        )
        if (line != null) {
            // A full-width Box, hairline-tall and filled with the border colour, acts as a divider
            // between the entity and its matched line.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(tokens.stroke.hairline)
                    .background(tokens.color.border),
            )
            Text(
                stringResource(R.string.tr_from_this),
                style = RocotoType.bodySm,
                color = tokens.color.muted,
            )
            // The total is unit price times quantity, for example 2.5 × 3 = 7.5, which gives " ·
            // 7.50 €" using the device's default locale separators. A null price yields an empty
            // string, so the row ends at the unit.
            val price = line.price?.let { " · %,.2f €".format(it * line.qty) }.orEmpty()
            // Whole quantities drop their decimals: 3.0 truncates to 3 and equals itself, giving
            // "3". For 2.5, truncation gives 2, which differs, so one decimal is printed using ES.
            val qty = if (line.qty == line.qty.toLong().toDouble()) {
                line.qty.toLong().toString()
            } else {
                "%.1f".format(ES, line.qty)
            }
            Text(
                "${line.item}  ·  $qty ${line.unit}$price",
                style = RocotoType.data,
                color = tokens.color.fg,
            )
        } else {
            Text(
                stringResource(R.string.tr_extracted),
                style = RocotoType.bodySm,
                color = tokens.color.muted,
            )
        }
    }
}
