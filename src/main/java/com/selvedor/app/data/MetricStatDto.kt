/*
 * Serializable label, value and sub text strings, each decoding to an empty string when its key is
 * absent.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MetricStatDto(
    val label: String = "",
    val value: String = "",
    val sub: String = "",
)
