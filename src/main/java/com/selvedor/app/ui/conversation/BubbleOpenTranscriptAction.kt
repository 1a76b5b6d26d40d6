/*
 * Binds one message to a transcript callback, giving a no-argument action that passes that
 * message.
 */
package com.selvedor.app.ui.conversation

import com.selvedor.app.data.MessageDto

@Suppress("ClassName")
private class BubbleOpenTranscriptAction(
    private val onOpenTranscript: (MessageDto) -> Unit,
    private val m: MessageDto,
) : () -> Unit {
    override fun invoke() { onOpenTranscript(m) }
}
