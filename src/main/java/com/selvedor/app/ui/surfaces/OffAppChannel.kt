/*
 * One outbound channel: its display name, explanatory text and ChannelState.
 */
package com.selvedor.app.ui.surfaces

data class OffAppChannel(val name: String, val detail: String, val state: ChannelState)
