/*
 * Draws an order's lines in a column, choosing for each line between an editable row and a
 * read-only row and separating neighbouring lines with hairlines. Edits leave through onEditLine
 * tagged with the line's index, and a tap on a line name writes that index into the shared
 * skuPickerLine state. The editing flag is read from Compose state during composition, so toggling
 * it rebuilds the column.
 */
package com.selvedor.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.ui.theme.RocotoTokens

internal class OrderDocumentLinesContent(
    private val tokens: RocotoTokens,
    private val order: Order,
    private val locked: Boolean,
    private val skuPickerLine: MutableState<Int?>,
    private val onEditLine: (Int, OrderLine) -> Unit,
    private val editing: MutableState<Boolean>,
) {
    @Composable
    fun invoke() {
        Column(
            modifier =
                Modifier.padding(horizontal = tokens.space.sm, vertical = tokens.space.xs),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Iterates by index because both callbacks need the line's position, and an order with
            // no lines yields an empty column.
            for (i in order.lines.indices) {
                val line = order.lines[i]
                // Rows are editable only while editing is on and the order is unlocked, and locked
                // forces read-only rows even when editing is true.
                if (editing.value && !locked) {
                    EditableDocLineRow(
                        line = line,
                        onNameTap = { skuPickerLine.value = i },
                        onChange = { updated -> onEditLine(i, updated) },
                    )
                } else {
                    DocLineRow(
                        line = line,
                    )
                }
                // Hairline divider between lines, none after the last one
                if (i < order.lines.lastIndex) {
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(tokens.stroke.hairline)
                                .background(tokens.color.border)
                    )
                }
            }
        }
    }
}
