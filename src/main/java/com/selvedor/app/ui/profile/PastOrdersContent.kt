/*
 * Renders past orders read from shared mutable state. An empty list shows a muted placeholder
 * message. Otherwise there is one row per order, with dividers between rows. Each row's click is a
 * PastOrderOpen bound to that order.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.OrderDto
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

internal class PastOrdersContent(
    private val t: RocotoTokens,
    private val past: MutableState<List<OrderDto>>,
    private val onOpenOrder: (OrderDto) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // past.value is read during composition, so a new list assigned to the state recomposes
        // this content.
        if (past.value.isEmpty()) {
            Text(
                stringResource(R.string.prof_no_orders),
                modifier = Modifier.padding(
                    start = t.space.xl,
                    top = t.space.md,
                    bottom = t.space.md,
                ),
                color = t.color.muted,
                style = RocotoType.bodySm,
            )
        } else {
            past.value.forEachIndexed { i, o ->
                OrderRowO(o = o, onClick = PastOrderOpen(onOpenOrder = onOpenOrder, o = o))
                // Dividers go only between rows. With 3 orders, they follow indices 0 and 1 and
                // none follows index 2.
                if (i < past.value.lastIndex) DividerO()
            }
        }
    }
}
