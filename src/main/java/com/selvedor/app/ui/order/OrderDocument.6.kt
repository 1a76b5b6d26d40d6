package com.selvedor.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selvedor.app.data.mock.Confidence
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.ui.components.kit.ConfidenceText
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/** Fixed widths of the quantity and amount columns. */
private val QTY_COLUMN_WIDTH = 82.dp
/**
 * Both widths are fixed so quantities and totals line up across rows whatever their text length.
 */
private val AMOUNT_COLUMN_WIDTH = 80.dp

/**
 * One document line: product (+ id · price underneath), an optional query chip,
 * a right-aligned confidence-tinted quantity and the line total.
 */
@Composable
private fun DocLineRow(line: OrderLine) {
    val t = tokens()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.sm))
            .padding(horizontal = t.space.xs, vertical = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight gives the name column all width left after the fixed quantity and amount slots,
        // keeping those slots aligned from row to row.
        Column(modifier = Modifier.weight(1f)) {
            // Dish / product name, at most two lines.
            Text(text = line.productName, style = RocotoType.bodySm, color = t.color.fg, maxLines = 2)
            // Separator is added only when the id was appended, so a blank id with a price yields
            // just the price part, and neither yields an empty string.
            val meta = buildString {
                if (line.productId.isNotBlank()) append(line.productId)
                if (line.pricePerUnit != null) {
                    if (isNotEmpty()) append(" · ")
                    append("${eur(line.pricePerUnit)}/${line.unitText}")
                }
            }
            // Empty meta skips both the spacer and the text, so lines without id or price carry no
            // extra gap.
            if (meta.isNotEmpty()) {
                Spacer(Modifier.height(t.space.xxs))
                Text(text = meta, style = RocotoType.dataSm, color = t.color.faint)
            }
            // Only Low confidence tints the chip red; every other confidence uses saffron.
            line.query?.let { q ->
                Box(
                    modifier = Modifier
                        .padding(top = t.space.xs)
                        .clip(RoundedCornerShape(t.radius.pill))
                        .background(if (line.confidence == Confidence.Low) t.color.redDim else t.color.saffronDim)
                        .padding(horizontal = t.space.sm, vertical = t.space.xxs),
                ) {
                    Text(
                        text = q,
                        style = RocotoType.labelSm,
                        color = if (line.confidence == Confidence.Low) t.color.redText else t.color.saffronText,
                    )
                }
            }
        }
        Spacer(Modifier.width(t.space.sm))
        // Quantity in a fixed-width, end-anchored slot.
        Box(modifier = Modifier.width(QTY_COLUMN_WIDTH), contentAlignment = Alignment.CenterEnd) {
            ConfidenceText(
                text = qty(line.quantity, line.unitText),
                confidence = line.confidence,
                style = RocotoType.data,
            )
        }
        Spacer(Modifier.width(t.space.sm))
        // Line total in a fixed-width, end-aligned column.
        Text(text = eur(line.lineTotal), style = RocotoType.data, color = t.color.fg, modifier = Modifier.width(AMOUNT_COLUMN_WIDTH), textAlign = TextAlign.End)
    }
}
