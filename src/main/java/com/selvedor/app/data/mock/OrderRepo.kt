/*
 * Exposes orders as a stream or singly by id, and edits an order's status or one line.
 */
package com.selvedor.app.data.mock

import kotlinx.coroutines.flow.Flow

interface OrderRepo {
    fun orders(): Flow<List<Order>>
    fun order(id: String): Order?

    fun setStatus(orderId: String, status: OrderStatus, deliveryNote: String? = null)
    fun updateLine(orderId: String, lineIndex: Int, line: OrderLine)
}
