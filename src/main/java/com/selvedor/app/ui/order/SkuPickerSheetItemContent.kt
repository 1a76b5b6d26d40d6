/*
 * Draws one row of a SKU list inside a lazy list item: the name, a faint secondary line with the
 * code (or the id when the code is blank) and the unit price when known, a check icon when the
 * row's name equals the current selection, and a hairline divider. Tapping the row hands that SKU
 * to the pick callback. Items, selection, callback and theme tokens are fixed at construction, so
 * each call reads only the index.
 */
package com.selvedor.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.SkuDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

/** One SKU row in the picker list; the row whose name equals [current] gets a check mark. */
internal class SkuPickerSheetItemContent(
    private val items: List<SkuDto>,
    private val current: String?,
    private val t: RocotoTokens,
    private val onPick: (SkuDto) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val sku = items[index]
        // Matching is by name, so rows sharing a name all show the check, and a null current
        // matches no row.
        val selected = sku.name == current
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(t.radius.sm))
                .squishClick { onPick(sku) }
                .padding(horizontal = t.space.xs, vertical = t.space.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 gives the text column all the width left after the optional check icon.
            Column(Modifier.weight(1f)) {
                Text(sku.name, color = t.color.fg, style = RocotoType.bodySm)
                Spacer(Modifier.height(t.space.xxs))
                // Code (falling back to the id when blank), then the unit price if known.
                Text(
                    listOfNotNull(
                        sku.code.ifBlank { sku.id }.takeUnless { it.isBlank() },
                        sku.price?.let { "${eur(it)}/${sku.base_unit}" },
                    ).joinToString(" \u00b7 "),
                    color = t.color.faint,
                    style = RocotoType.dataSm,
                )
            }
            // Only the selected row gets the icon, and the other rows leave that width to the text
            // column.
            if (selected) {
                Icon(
                    Icons.Rounded.Check,
                    stringResource(R.string.a11y_selected),
                    Modifier.size(t.icon.md),
                    tint = t.color.saffronText,
                )
            }
        }
        // Hairline divider emitted for every row, the last one included.
        Box(
            Modifier
                .fillMaxWidth()
                .height(t.stroke.hairline)
                .background(t.color.border)
        )
    }
}
