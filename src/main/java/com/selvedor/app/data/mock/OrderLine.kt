package com.selvedor.app.data.mock

data class OrderLine(
    val productId: String,
    val productName: String,
    val quantity: Double,
    val unit: Unit,
    val pricePerUnit: Double? = null,
    val confidence: Confidence = Confidence.High,
    val query: String? = null,
    // Unidad propia de la línea, si la hay; tiene prioridad sobre la del catálogo al mostrarla.
    val unitLabel: String? = null,
    // Personalización: en las líneas personalizadas, `note` es la instrucción de producción que ve el chef.
    val custom: Boolean = false,
    val note: String = ""
) {
    /**
     * Null when there is no price; with 2.5 kg at 4.0 it is 10.0.
     */
    val lineTotal: Double? get() = pricePerUnit?.let { it * quantity }
    /** Etiqueta de unidad para mostrar: unitLabel si existe, o "kg"/"ud" según la unidad del catálogo. */
    val unitText: String get() = unitLabel ?: if (unit == Unit.Kg) "kg" else "ud"
}
