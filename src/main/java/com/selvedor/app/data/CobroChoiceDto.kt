/*
 * Serializable id-and-label pair; the defaults let decoding succeed when either key is absent.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CobroChoiceDto(
    val id: String = "",
    val label: String = "",
)
