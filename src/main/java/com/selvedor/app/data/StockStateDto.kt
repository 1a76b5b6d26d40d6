package com.selvedor.app.data

/**
 * El DTO tipado de la sección "stock".
 */
data class StockStateDto(
    val inventoryEnabled: Boolean = false,
    val levels: List<StockLevelDto> = emptyList(),
    val read: Boolean = false,
)
