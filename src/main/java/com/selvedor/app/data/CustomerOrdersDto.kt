/*
 * Serializable pair of order lists; either list decodes as empty when absent.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CustomerOrdersDto(
    val upcoming: List<OrderDto> = emptyList(),
    val past: List<OrderDto> = emptyList(),
)
