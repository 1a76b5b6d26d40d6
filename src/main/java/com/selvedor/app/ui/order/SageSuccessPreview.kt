package com.selvedor.app.ui.order

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

// Preview del éxito de Sage con datos conocidos.
@Preview(showBackground = true, heightDp = 900)
@Composable
private fun SageSuccessPreview() {
    // The first callback is passed by position and does nothing, like onRetry.
    SageConfirmation(outcome = SageOutcome.Success("ALB-2024-0471"), {}, onRetry = {})
}
