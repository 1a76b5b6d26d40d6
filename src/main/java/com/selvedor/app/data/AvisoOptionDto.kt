/*
 * Holds one serializable answer option, and the defaults let decoding accept input that omits any
 * field.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AvisoOptionDto(
    val id: String = "",
    val label: String = "",
    val free: Boolean = false
)
