/*
 * Renders an order document sheet: a grabber and header at the top, a scrolling list of customer
 * details, optional source messages, order lines, an optional add-line button and the total, then
 * a single footer chosen by lock and edit state. State is shared with the caller through
 * MutableState holders. `editing` switches the footer and the add-line button. `shown` and `scope`
 * go with `onClose` to dismissDocument. `skuPickerLine` and `onEditLine` pass straight through to
 * the lines content.
 */
package com.selvedor.app.ui.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selvedor.app.data.MessageDto
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.ui.theme.RocotoTokens

import kotlinx.coroutines.CoroutineScope

/**
 * Holds every input the sheet needs, so the caller builds one instance and then calls it like a
 * function from a composable context.
 */
internal class OrderDocumentContent(
    private val order: Order,
    private val locked: Boolean,
    private val onOpenChat: (() -> Unit)?,
    private val tokens: RocotoTokens,
    private val editing: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val shown: MutableState<Boolean>,
    private val onClose: () -> Unit,
    private val sourceMessages: List<MessageDto>,
    private val onAddLine: (() -> Unit)?,
    private val deliveryLabel: String,
    private val address: String,
    private val lat: Double,
    private val lng: Double,
    private val skuPickerLine: MutableState<Int?>,
    private val onEditLine: (Int, OrderLine) -> Unit,
    private val onSave: (() -> Unit)?,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Grabber()
            // Closing from the header goes through dismissDocument with the same scope, shown and
            // onClose as the save path, so both exits dismiss the sheet the same way.
            DocHeader(
                order = order,
                locked = locked,
                onClose = { dismissDocument(scope, shown, onClose) },
                onOpenChat = onOpenChat,
            )
            // weight(1f) lets the list take the height left over in the Column, which keeps the
            // footer below the list.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentPadding = PaddingValues(
                    start = tokens.space.lg,
                    top = tokens.space.sm,
                    end = tokens.space.lg,
                    bottom = tokens.space.xxl,
                ),
                verticalArrangement = Arrangement.spacedBy(tokens.space.md),
            ) {
                item {
                    OrderDocumentCustomerItem(
                        deliveryLabel = deliveryLabel,
                        address = address,
                        lat = lat,
                        lng = lng,
                    ).invoke(this)
                }
                // An empty message list adds no item at all, so no empty section is drawn.
                if (sourceMessages.isNotEmpty()) {
                    item { OrderDocumentSourceItem(sourceMessages).invoke(this) }
                }
                item { OrderDocumentLinesHeader(order = order, tokens = tokens).invoke(this) }
                item {
                    Surface(
                        shape = RoundedCornerShape(tokens.radius.card),
                        color = tokens.color.surface,
                        tonalElevation = 0.dp,
                        shadowElevation = tokens.elevation.hairline,
                    ) {
                        // The lines content receives the same editing holder, so line rows and
                        // footers follow one edit state.
                        OrderDocumentLinesContent(
                            tokens = tokens,
                            order = order,
                            locked = locked,
                            skuPickerLine = skuPickerLine,
                            onEditLine = onEditLine,
                            editing = editing,
                        ).invoke()
                    }
                }
                // All three conditions must hold. For example, a locked order with editing set to
                // true still shows no add-line button.
                if (onAddLine != null && editing.value && !locked) {
                    item { AddLineButton(onAddLine) }
                }
                item { TotalRow(order) }
            }
            // Lock is checked first, so a locked order shows the status footer even when editing
            // is true.
            if (locked) {
                StatusFooter(order)
            } else if (editing.value) {
                // If onSave is null, the sheet still closes without saving.
                SaveFooter(
                    onCommit = {
                        onSave?.invoke()
                        dismissDocument(scope, shown, onClose) // guarda y cierra
                    },
                )
            } else {
                // Setting editing to true recomposes the sheet, which swaps in the save footer and
                // may show the add-line button.
                EditFooter(
                    onEdit = {
                    editing.value = true
                    }, // pasa a edición
                )
            }
        }
    }
}
