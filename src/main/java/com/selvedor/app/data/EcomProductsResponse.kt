/*
 * Serializable wrapper for a list of SkuDto products, which decodes as an empty list when the
 * field is absent.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class EcomProductsResponse(
    val products: List<SkuDto> = emptyList()
)
