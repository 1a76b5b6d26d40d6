/*
 * Serializable customization with key, label and option strings; every field has a default, so
 * absent fields still decode.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CustomizationDto(
    val key: String = "",
    val label: String = "",
    val options: List<String> = emptyList(),
)
