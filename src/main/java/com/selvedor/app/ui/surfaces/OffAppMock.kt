/*
 * Holds the fixed, in-memory list of outbound channels for the off-app surface, each with a name,
 * a one-line description and a connection state; nothing here changes at runtime.
 */
package com.selvedor.app.ui.surfaces

object OffAppMock {
    /**
     * OffAppSurfaceChannelName reads names from this list by position, so any index past these
     * four entries throws.
     */
    val channels: List<OffAppChannel> = listOf(
        OffAppChannel(
            name = "Sage 50",
            detail = "The approved order is written as a delivery note.",
            state = ChannelState.Connected,
        ),
        OffAppChannel(
            name = "Email",
            detail = "Confirmation to the customer — you review it before sending.",
            state = ChannelState.Available,
        ),
        OffAppChannel(
            name = "WhatsApp",
            detail = "Reply in the original chat (never automatic).",
            state = ChannelState.Connected,
        ),
        OffAppChannel(
            name = "Export PDF",
            detail = "Delivery note as a PDF to print or attach.",
            state = ChannelState.Available,
        ),
    )
}
