package com.selvedor.app.data.mock

/** Gateway que envía un pedido a Sage y devuelve el resultado. */
interface SageGateway { suspend fun commit(order: Order): SageResult }
