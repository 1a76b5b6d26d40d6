package com.selvedor.app.ui.components.kit

/**
 * One line of a customer's typical order: the product name and a ready-made quantity label.
 */
data class TypicalLine(val productName: String, val quantityLabel: String)
