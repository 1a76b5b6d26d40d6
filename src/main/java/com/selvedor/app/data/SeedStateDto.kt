package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** State of the test world's seed; missing counts decode as zero. */
@Serializable
data class SeedStateDto(
    val counts: SeedCountsDto = SeedCountsDto(),
)
