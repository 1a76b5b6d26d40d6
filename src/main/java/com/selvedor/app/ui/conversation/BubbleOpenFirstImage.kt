/*
 * Binds a message to an image callback as an Offset press handler.
 */
package com.selvedor.app.ui.conversation

import androidx.compose.ui.geometry.Offset
import com.selvedor.app.data.MessageDto

@Suppress("ClassName")
private class BubbleOpenFirstImage(
    private val onOpenImage: (String?) -> Unit,
    private val m: MessageDto,
) : (Offset) -> Unit {
    /**
     * An empty media_urls gives null through firstOrNull.
     */
    override fun invoke(offset: Offset) { onOpenImage(m.media_urls.firstOrNull()) }
}
