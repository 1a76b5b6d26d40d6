/*
 * Binds one review row to the open callback, so invoking it passes that row's order_id.
 */
package com.selvedor.app.ui.home

import com.selvedor.app.data.ReviewItemDto

internal class OpenOrderRow(
    private val onOpenRow: (String) -> Unit,
    private val row: ReviewItemDto,
) : () -> Unit {
    override fun invoke() = onOpenRow(row.order_id)
}
