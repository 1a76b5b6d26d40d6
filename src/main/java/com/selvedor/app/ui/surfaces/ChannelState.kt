/*
 * Two states a channel can be in: Connected or Available.
 */
package com.selvedor.app.ui.surfaces

enum class ChannelState {
  Connected,
  Available,
}
