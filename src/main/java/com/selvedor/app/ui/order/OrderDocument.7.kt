package com.selvedor.app.ui.order

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.mock.Confidence
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import kotlin.ranges.coerceAtLeast

/**
 * One editable order line. It holds no state of its own; each edit is passed to onChange as a copy
 * of the line.
 */
@Composable
internal fun EditableDocLineRow(
    line: OrderLine,
    onNameTap: () -> Unit,
    onChange: (OrderLine) -> Unit,
) {
    val t = tokens()
    val haptics = rememberHaptics()
    // Lines in "kg" step by 0.5, all others by 1.0. For example, 2.0 kg goes to 1.5, and 3 items
    // go to 2.
    val step = if (line.unitText == "kg") 0.5 else 1.0
    // The product name is a tap target to correct this row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = t.space.sm)
            .clip(RoundedCornerShape(t.radius.sm))
            .border(t.stroke.hairline, t.color.borderStrong, RoundedCornerShape(t.radius.sm))
            .padding(horizontal = t.space.sm, vertical = t.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight gives this column all leftover width, so the steppers stay at the row's end.
        Column(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(t.radius.sm))
                .squishClick(onClick = { onNameTap() })
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A blank name falls back to a faint "pick product" prompt.
                Text(
                    text = line.productName.ifBlank { stringResource(R.string.doc_pick_product) },
                    style = RocotoType.bodySm,
                    color = if (line.productName.isBlank()) t.color.faint else t.color.fg,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(t.space.xs))
                Icon(
                    Icons.Rounded.KeyboardArrowDown,
                    contentDescription = stringResource(R.string.doc_choose_product),
                    tint = t.color.faint, modifier = Modifier.size(t.icon.sm),
                )
            }
            // The line's query, shown as small context under the name.
            line.query?.let { q ->
                Spacer(Modifier.height(t.space.xxs))
                // A low-confidence match is shown in red; any other confidence is shown in
                // saffron.
                Text(
                    text = q, style = RocotoType.labelSm,
                    color = if (line.confidence == Confidence.Low) t.color.redText else t.color.saffronText,
                )
            }
        }
        Spacer(Modifier.width(t.space.sm))
        // Clamped at zero, so 0.5 kg minus 0.5 gives 0.0, and 0.5 items minus 1.0 also gives 0.0.
        // A manual edit counts as confirmed: confidence becomes High and the query is cleared,
        // which hides the query label.
        InlineStepper(Icons.Rounded.Remove, onClick = {
            haptics.tick()
            onChange(line.copy(quantity = (line.quantity - step).coerceAtLeast(0.0), confidence = Confidence.High, query = null))
        })
        // A fixed width stops the steppers from shifting as the quantity text changes length.
        Box(Modifier.width(56.dp), contentAlignment = Alignment.Center) {
            Text(text = qty(line.quantity, line.unitText), style = RocotoType.data, color = t.color.fg, textAlign = TextAlign.Center)
        }
        // Increments have no upper bound.
        InlineStepper(Icons.Rounded.Add, onClick = {
            haptics.tick()
            onChange(line.copy(quantity = line.quantity + step, confidence = Confidence.High, query = null))
        })
    }
}
