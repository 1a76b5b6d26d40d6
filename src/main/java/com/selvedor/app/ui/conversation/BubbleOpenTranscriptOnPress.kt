/*
 * Binds a message to a transcript callback as a press handler that ignores the Offset.
 */
package com.selvedor.app.ui.conversation

import androidx.compose.ui.geometry.Offset
import com.selvedor.app.data.MessageDto

@Suppress("ClassName")
private class BubbleOpenTranscriptOnPress(
    private val onOpenTranscript: (MessageDto) -> Unit,
    private val m: MessageDto,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) { onOpenTranscript(m) }
}
