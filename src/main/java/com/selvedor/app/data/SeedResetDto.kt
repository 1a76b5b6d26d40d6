package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** Reply to a seed reset: the counts of the fresh world. */
@Serializable
data class SeedResetDto(
    val counts: SeedCountsDto = SeedCountsDto(),
)
