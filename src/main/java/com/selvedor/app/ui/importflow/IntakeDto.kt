/*
 * Models one intake decoded from JSON by kotlinx.serialization, with snake_case keys mapped
 * through SerialName.
 */
package com.selvedor.app.ui.importflow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys decode to empty, zero or null values rather than
 * failing.
 */
@Serializable
data class IntakeDto(
    val id: String = "",
    val state: String = "",
    @SerialName("source_kind") val sourceKind: String = "",
    @SerialName("source_name") val sourceName: String = "",
    @SerialName("source_rows") val sourceRows: Int? = null,
    val warnings: List<IntakeWarningDto> = emptyList(),
    val rows: List<IntakeRowDto> = emptyList(),
    val count: Int = 0,
    @SerialName("parsed_count") val parsedCount: Int = 0,
    val diff: IntakeDiffDto? = null,
)
