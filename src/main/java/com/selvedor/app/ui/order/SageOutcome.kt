package com.selvedor.app.ui.order

/**
 * The result of the most recent handoff attempt.
 */
sealed interface SageOutcome {
    /**
     * Success carries the note from the gateway; Failure carries a reason for display.
     */
    data class Success(val deliveryNote: String) : SageOutcome
    data class Failure(val reason: String) : SageOutcome
}
