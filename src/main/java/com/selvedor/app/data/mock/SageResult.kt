/*
 * Outcome of SageGateway.commit: Ok holds the delivery note, Error the failure reason.
 */
package com.selvedor.app.data.mock

sealed interface SageResult {
    data class Ok(val deliveryNote: String) : SageResult
    data class Error(val reason: String) : SageResult
}
