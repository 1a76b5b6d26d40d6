package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** Respuesta con la lista de pedidos. */
@Serializable
data class OrdersResponse(val orders: List<OrderDto> = emptyList())
