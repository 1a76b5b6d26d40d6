/*
 * Wraps the stock level list, so a missing levels key decodes as an empty list.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class StockLevelsResponse(val levels: List<StockLevelDto> = emptyList())
