/*
 * Renders SageConfirmation with a fixed failure message and no-op callbacks for the IDE preview.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true, heightDp = 900)
@Composable
private fun SageFailurePreview() {
    // The unnamed second callback is passed by position and does nothing, like onRetry.
    SageConfirmation(
        outcome = SageOutcome.Failure("Sage no responde. El pedido sigue guardado; no se ha enviado nada."),
        {}, onRetry = {},
    )
}
