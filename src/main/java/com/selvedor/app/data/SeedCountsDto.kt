/*
 * Per-category integer counts decoded by kotlinx.serialization, where any field missing from the
 * payload decodes as zero.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SeedCountsDto(
    val catalogue: Int = 0,
    val customers: Int = 0,
    val orders: Int = 0,
    val messages: Int = 0,
    val calls: Int = 0,
    val review: Int = 0,
)
