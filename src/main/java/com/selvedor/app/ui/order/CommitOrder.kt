/*
 * Finishes an order handoff: takes the gateway's result, or a canned error after a 700 ms pause
 * when forceFail is set, then clears committing, records the outcome and closes the document.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.mock.SageGateway
import com.selvedor.app.data.mock.SageResult
import kotlinx.coroutines.delay

internal suspend fun commitOrder(
    gateway: SageGateway,
    forceFail: MutableState<Boolean>,
    working: MutableState<Order>,
    committing: MutableState<Boolean>,
    outcome: MutableState<SageOutcome?>,
    documentOpen: MutableState<Boolean>,
) {
    // A forced failure never reaches the gateway.
    val sageResult = if (forceFail.value) {
        delay(700L)
        SageResult.Error("Sage isn't responding. The order is still saved; nothing was sent.")
    } else {
        val order: Order = working.value
        gateway.commit(order)
    }
    committing.value = false
    outcome.value = when (sageResult) {
        is SageResult.Ok -> {
            // Only a successful commit marks the working order SentToSage and stores the returned
            // delivery note; on failure the working order is left as it was.
            working.value = working.value.copy(
                status = OrderStatus.SentToSage,
                deliveryNote = sageResult.deliveryNote,
            )
            SageOutcome.Success(sageResult.deliveryNote)
        }
        is SageResult.Error -> SageOutcome.Failure(sageResult.reason)
    }
    documentOpen.value = false
}
