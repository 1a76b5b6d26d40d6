/*
 * Serializable task result in which every property has a default, so decoding tolerates absent
 * keys as empty strings or zero.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class TaskResultDto(
    val status: String = "",
    val scanned: Int = 0,
    val produced: Int = 0,
    val error: String = "",
    val ran_ms: Int = 0,
    val source: String = "",
    val reason: String = "",
)
