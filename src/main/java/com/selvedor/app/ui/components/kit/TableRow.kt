/*
 * Draws one order line as a row: the product name with an optional query chip, the quantity styled
 * by its confidence, the line total in EUR and, when editable, an edit icon. One interaction
 * source is shared between squishClick and the pressed-state reader, so a press on the row also
 * tints its background. The two private label helpers turn the line's numbers into text, and
 * QueryChip draws the query under the name.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.mock.Confidence
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.tokens

/**
 * `TableRow` — un producto detectado, con la cantidad reconocida marcada según su confianza y,
 * si la hay, la consulta de aclaración.
 */
@Composable
fun TableRow(
    line: OrderLine,
    modifier: Modifier = Modifier,
    editable: Boolean = true,
    onEdit: (() -> Unit)? = null,
) {
    val t = tokens()
    // Remembered so the same source survives recomposition; squishClick reports presses into it,
    // and collectIsPressedAsState reads them back.
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    // The highlight needs both a press and editable; when the row is not clickable, the source
    // receives no presses and the background stays transparent.
    val rowBg = if (pressed && editable) t.color.surface2 else Color.Transparent

    // A tap handler is attached only when editable is true and onEdit is non-null.
    val clickable = if (editable && onEdit != null)
        modifier.squishClick(source = source, onClick = onEdit) else modifier
    // Clip comes before background so the pressed colour follows the rounded corners, and padding
    // comes after background so the colour also fills the padded area.
    Row(
        modifier = clickable
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.sm))
            .background(rowBg)
            .padding(horizontal = t.space.xs, vertical = t.space.sm),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Producto + query de aclaración.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = line.productName,
                style = RocotoType.bodySm,
                color = t.color.fg,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            val query = line.query
            // The chip appears only for a non-null query, and it turns red only when confidence is
            // exactly Low.
            if (query != null) {
                QueryChip(query, low = line.confidence == Confidence.Low)
            }
        }
        Spacer(Modifier.width(t.space.sm))
        // Cantidad + unidad, con la confianza codificada.
        Box(modifier = Modifier.width(76.dp), contentAlignment = Alignment.CenterEnd) {
            // The quantity box has a fixed width of 76dp, and the total has a fixed width of 80dp,
            // so these columns line up from row to row whatever the product name's length.
            ConfidenceText(
                text = qtyLabel(line.quantity, line.unitText),
                confidence = line.confidence,
                style = RocotoType.data,
            )
        }
        Spacer(Modifier.width(t.space.sm))
        // Importe de línea en EUR.
        Text(
            text = eurLabel(line.lineTotal),
            style = RocotoType.data,
            color = t.color.fg,
            modifier = Modifier.width(80.dp),
            textAlign = TextAlign.End,
        )
        // The icon depends only on editable, so an editable row with a null onEdit still shows it
        // but does not respond to taps.
        if (editable) {
            Spacer(Modifier.width(t.space.xs))
            Icon(
                Icons.Rounded.Edit,
                contentDescription = stringResource(R.string.order_edit),
                tint = t.color.faint,
                modifier = Modifier.width(16.dp),
            )
        }
    }
}

/** Píldora con la consulta de aclaración; en rojo si la confianza es baja. */
@Composable
private fun QueryChip(query: String, low: Boolean) {
    val t = tokens()
    // The low flag chooses both the background and the text colour, red for low confidence and
    // saffron otherwise, so the two always match.
    Box(
        modifier = Modifier
            .padding(top = t.space.xxs)
            .clip(RoundedCornerShape(t.radius.pill))
            .background(if (low) t.color.redDim else t.color.saffronDim)
            .padding(horizontal = t.space.sm, vertical = t.space.xxs),
    ) {
        Text(
            text = query,
            style = RocotoType.labelSm,
            color = if (low) t.color.redText else t.color.saffronText,
        )
    }
}

/** Etiqueta de cantidad: "2 pack" / "1,5 kg". */
private fun qtyLabel(quantity: Double, unitText: String): String {
    // A whole number prints with no decimals, for example 2.0 gives "2". Otherwise the value is
    // rounded to one decimal, so 1.5 prints as in the doc example and 1.25 becomes a
    // single-decimal value.
    val n = if (quantity == quantity.toLong().toDouble()) {
        quantity.toLong().toString()
    } else {
        String.format(ES, "%.1f", quantity)
    }
    // A space is always inserted, so an empty unitText leaves a trailing space.
    return "$n $unitText"
}

/** Importe de línea en EUR ("4,20 €"); una raya si no hay importe. */
private fun eurLabel(amount: Double?): String =
    if (amount == null) "—" else String.format(ES, "%,.2f €", amount)

@Preview(name = "TableRow")
@Composable
private fun TableRowPreview() {
    // The theme wraps empty content, so this preview draws no row.
    RocotoTheme { }
}
