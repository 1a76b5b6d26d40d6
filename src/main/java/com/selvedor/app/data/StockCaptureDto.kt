package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** A stock-capture header + its line-level reads. */
@Serializable data class StockCaptureDto(
    val capture_id: Long = 0,
    val read: List<StockReadLineDto> = emptyList(),
)
