/*
 * Holds a serializable catalogue payload made of SKU entries.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * A missing skus field decodes to an empty list.
 */
@Serializable
data class CatalogueResponse(
    val skus: List<SkuDto> = emptyList(),
)
