package com.selvedor.app.ui.order

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

// Preview de la landscape con el flujo completo.
@Preview(showBackground = true, widthDp = 1280, heightDp = 820)
@Composable
private fun OrderFlowScreenPreview() {
    // Runs the whole flow with its defaults and passes no order data.
    OrderFlowScreen()
}
