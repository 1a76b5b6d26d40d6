package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * DTO de un producto del wizard.
 */
@Serializable
data class WizardProductDto(
    val n: String = "",            // nombre canónico
    val name: String = "",         // alias
    val unit: String = "unidades", // unidad canónica
    val min: Double = 0.0,         // umbral stock mínimo
    val max: Double = 0.0,         // umbral stock máximo
    val sku_id: String = "",       // id estable del producto
    val confidence: Double = 0.0,
    val source: String = "",
    val min_inferred: Boolean = false,
    val max_inferred: Boolean = false,
) {
    // Nombre a mostrar: `n`, o `name` si `n` está en blanco
    val label: String get() = n.ifBlank { name }
}
