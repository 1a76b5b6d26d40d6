/*
 * Adapts setTranscriptFor to a message callback. It pairs each message with the captured order's
 * customer name before writing it to the transcript state.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.MessageDto
import com.selvedor.app.data.mock.Order

private class SetTranscriptFor(
    private val order: Order,
    private val transcriptForState: MutableState<Pair<MessageDto, String>?>,
) : (MessageDto) -> Unit {
    override fun invoke(it: MessageDto) {
        setTranscriptFor(transcriptForState, it to order.customerName)
    }
}
