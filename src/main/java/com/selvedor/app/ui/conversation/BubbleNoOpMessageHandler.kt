package com.selvedor.app.ui.conversation

import com.selvedor.app.data.MessageDto

// No-op default for message callbacks.
@Suppress("ClassName", "FunctionName")
private object BubbleNoOpMessageHandler : (MessageDto) -> Unit { override fun invoke(it: MessageDto) { } }
